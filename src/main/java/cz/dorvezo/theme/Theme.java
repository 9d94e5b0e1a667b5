/*
 * Data holder for a visual theme: an id, a name, a description, and three groups of settings for
 * layout sizes, images and colours. LazyBitmap keeps only a file name and decodes the image from a
 * fixed directory each time load is called. Fields inside Params, Images and Colors are
 * package-private, and none are set here. The params, images and colors references start null
 * until other code assigns them.
 */
package cz.dorvezo.theme;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public final class Theme {

	public String themeId;
	public String themeName;
	public String themeDescription;
	
	/**
	 * Button sizes, gaps and background alpha for the main keypad and the in-call keypad.
	 */
	public static final class Params {
		int buttonWidth;
		int buttonHeight;
		int buttonHGap;
		int buttonVGap;
		int backgroundAlpha;
		int inCallKeypadButtonWidth;
		int inCallKeypadButtonHeight;
		int inCallKeypadButtonHGap;
		int inCallKeypadButtonVGap;
	}
	public Params params;
	
	
	public static final class LazyBitmap {
		
		/**
		 * imageInSD starts empty rather than null.
		 */
		public LazyBitmap() {
			imageInSD = "";
		}

		public String imageInSD;
		
		/**
		 * Appends imageInSD to a fixed directory and returns null when no such file exists.
		 * Otherwise it returns what BitmapFactory.decodeFile gives, which is null if decoding
		 * fails. Nothing is cached, so each call decodes again.
		 */
		public Bitmap load() {
			final String FILENAME = "/sdcard/othos/" + imageInSD;
		    File file = new File(FILENAME);
		    if (!file.exists())
		    	return null;
		    Bitmap bitmap = BitmapFactory.decodeFile(FILENAME);
		    return bitmap;
		}
	}
	
	
	/**
	 * Each entry is a LazyBitmap reference that stays null until it is assigned.
	 */
	public static final class Images {
		LazyBitmap background;
		LazyBitmap keypad;
		LazyBitmap navbarBgr;
		LazyBitmap gsmButton;
		LazyBitmap gsmButtonActiveBackground;
		LazyBitmap gsmButtonBackground;
		LazyBitmap gsmButtonFocusedBackground;
		LazyBitmap buttonBackground;
		LazyBitmap buttonActiveBackground;
		LazyBitmap buttonFocusedBackground;
		LazyBitmap vmButton;
		LazyBitmap vmButtonActiveBackground;
		LazyBitmap vmButtonBackground;
		LazyBitmap vmButtonFocusedBackground;
		LazyBitmap sipButton;
		LazyBitmap sipButtonActiveBackground;
		LazyBitmap sipButtonBackground;
		LazyBitmap sipButtonFocusedBackground;
		LazyBitmap greenButton;
		LazyBitmap greenButtonActive;
		LazyBitmap greenButtonFocused;
		LazyBitmap blackButton;
		LazyBitmap blackButtonActive;
		LazyBitmap blackButtonFocused;
		LazyBitmap whiteButton;
		LazyBitmap whiteButtonActive;
		LazyBitmap whiteButtonFocused;
		LazyBitmap redButton;
		LazyBitmap redButtonActive;
		LazyBitmap redButtonFocused;
		LazyBitmap yellowButton;
		LazyBitmap yellowButtonActive;
		LazyBitmap yellowButtonFocused;
		LazyBitmap addToContactsButton;
		LazyBitmap backspaceButton;
		LazyBitmap midButton;
		LazyBitmap xButton;
		LazyBitmap previewImage;
		LazyBitmap editWindow;
		LazyBitmap inCallKeypad;
		LazyBitmap keyHighlighter;
	}
	
	public Images images;
	
	
	/**
	 * Colours kept as plain int values.
	 */
	public static final class Colors {
		int bgColor;
		int tintColor;
		int selectedItemColor;
		int callDurationTextColor;
		int flagBgColor;
		int flagTextColor;
		int keypadNumberTextColor;
		int keypadNumberShadowColor;
		int navBarTintColor;
	}
	
	public Colors colors;
}
