/*
 * AccountManagement holds the default hooks that the form, dialer, call, preferences and about
 * screens call. Many of these methods are empty or return an argument unchanged. The methods with
 * real work look up account balances from the engine, lay out form rows, gather form values into a
 * map, open the registration page, fill the about screen and register the bundled ringtones. The
 * two inner listeners size a layout from the first height a SizeChanger reports. The static
 * variant shares the smallest height seen so far through CallActivity.sMinBottomLayoutHeight.
 */
package cz.dorvezo.forms.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.method.DialerKeyListener;
import android.text.method.KeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import cz.dorvezo.ali.xml.Node;
import cz.dorvezo.components.EmbededBrowserActivity;
import cz.dorvezo.components.SizeChanger;
import cz.dorvezo.forms.gui.FormElementGuiBase;
import cz.dorvezo.libsoftphone.Balance;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.Softphone;
import cz.dorvezo.provider.Contact;
import cz.dorvezo.rate.RateCache;
import cz.dorvezo.service.SoftphoneApplication;
import cz.dorvezo.settings.Settings;
import cz.dorvezo.settings.Version;
import cz.dorvezo.softphone.AboutActivity;
import cz.dorvezo.softphone.CallActivity;
import cz.dorvezo.softphone.PreferencesActivity;
import cz.dorvezo.softphone.R;
import cz.dorvezo.util.SoftphoneActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AccountManagement
{
    /**
     *  This interface serves as a callback for rating.
     */
    public interface RateCallback
    {
        /**
         * Nothing shown here invokes this; getNumberRate below returns false without using the
         * callback.
         */
        public void onRate(String account,String rate);
    }

    /**
     * Copies a height reported by a SizeChanger onto the layout params of another view, mLayout,
     * in the same activity.
     */
    public class ChangeLayoutListener implements SizeChanger.OnSizeChangedListener
    {
        Activity mActivity;
        int mLayout;
        public ChangeLayoutListener(Activity activity, int layout)
        {
            mActivity = activity;
            mLayout = layout;
        }
        protected void fixLayout(final int h)
        {
            // The change is posted instead of applied inside the size callback, so it runs in a
            // later message on the thread whose Looper the new Handler binds to.
            new Handler().post(new Runnable()
                               {
                                   public void run()
                                   {
                                       // mLayout must name a view in mActivity's current content
                                       // view, or findViewById returns null and the next line
                                       // fails.
                                       View inflatableLayout = mActivity.findViewById(mLayout);
                                       ViewGroup.LayoutParams vl = inflatableLayout.getLayoutParams();
                                       vl.height = h;
                                       inflatableLayout.setLayoutParams(vl);
                                   }});

        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh)
        {
            // Only the first measurement, coming from 0x0, is applied. Example: 0x0 to 480x120
            // sets height 120, and a later 480x120 to 480x200 is ignored.
            if(oldw==0 && oldh==0)
            {
                fixLayout(h);
            }
        }

    }

    public class ChangeLayoutListenerStatic extends ChangeLayoutListener
    {
        public ChangeLayoutListenerStatic(Activity activity, int layout)
        {
            super(activity, layout);
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh)
        {
            // Acts on the first measurement or on any height below the shared minimum, where a
            // negative value means unset. Trace: min -1, first h=150 gives 150; next h=100 gives
            // 100; then h=200 is ignored because 100>200 is false.
            if((oldw==0 && oldh==0) || CallActivity.sMinBottomLayoutHeight>h)
            {
                // On a first measurement with a smaller stored minimum, the stored value wins.
                // Example: min 100 and first h=150 fixes the layout at 100, because the static
                // value outlives each activity.
                if(CallActivity.sMinBottomLayoutHeight<0 || CallActivity.sMinBottomLayoutHeight>h)
                    CallActivity.sMinBottomLayoutHeight = h;
                fixLayout(CallActivity.sMinBottomLayoutHeight);
            }
        }
    }

    /**
     * Both methods hand back the tag unchanged, whatever the other arguments are.
     */
    public String saveValue(String selectedOption, String tag, int type){return tag;}
    public String loadValue(String syntax, String tag, View v, int type){return tag;}

    public String changeAccountSave(Map<String, Node> map,  String accountUsername,StringBuffer  title)
    {
        return null;
    }

    public int getMaxAccountCount()
    {
        // Returns 1 for a whitelabel build and -1 otherwise; allowSwitchAccounts reads -1 as
        // unlimited.
        return Settings.whitelabel?1:-1;
    }

    public boolean allowSwitchAccounts()
    {
        //Allow account switching only if its unlimited or multiple accounts are
        //allowed
        return getMaxAccountCount() != 1;
    }

    public String getBalance(String account)
    {
        // The engine returns null when it has no balance for the account, so callers get null and
        // not an empty string.
        Balance.Record record = Instance.Registration.getBalance(account);
        return record == null ? null : record.balanceString;
    }

    public String getInCallBalance(String account, String number,RateCache.RateQueryCallcack callback, RateCache cache)
    {
        // The number, callback and cache are unused, so the in-call balance is the same as the
        // account balance.
        return getBalance(account);
    }


    public void handleContactButton(SoftphoneActivity activity){}
    public void couponRequest(Context context){}
    public void adaptImageButton(View button,View button2){}
    public void addEditTextToForm(TableRow row, EditText edit,TextView textView)
    {

        // The label gets a 5 px right margin. The edit field spans two columns with weight 1, so
        // it takes the row's leftover width.
        TableRow.LayoutParams lpt = new TableRow.LayoutParams();
        lpt.rightMargin = 5;
        row.addView(textView,lpt);
        TableRow.LayoutParams lpe = new TableRow.LayoutParams();
        lpe.span = 2;
        lpe.weight = 1;
        row.addView(edit,lpe);
    }
    public boolean isUsernameEmpty(String username) {
        // Null and "" count as empty; a username of spaces does not.
        return username == null || username.equals("");
    }

    public void addGuiValuesToMap(HashMap<String, Node> map,List<FormElementGuiBase> guiList,int type)
    {
        Iterator<FormElementGuiBase> ii = guiList.iterator();
        while(ii.hasNext())
        {
            FormElementGuiBase element = ii.next();
            // The key is the element's XML tag, so an element that repeats a tag overwrites the
            // earlier entry. The type argument is unused.
            map.put(element.getXmlTag(), new Node(element.getXmlTag(), element.getValue()));

        }
    }

    /**
     * This function is called before starting next window.
     */

    public int onStartSubactivity(String nextPlist, Map<String, Node> vals,int type)
    {
        // Returns 0 for every input.
        return 0;
    }

    public boolean getNumberRate(String number,RateCallback cb) {return false;}
    public String changeStringBeforeFormatting(String number){return number;}

    public String changeOpenWebButtonUrl(View view, String url)
    {
        return url;
    }

    public String onSubactivityValidation(Map<String, Node> map,int type)
    {
        // Null for every input; no validation is done here.
        return null;
    }

    public void dialerTextChanged(String dialertext){}
    public void applySubactivity(Map<String, Node> map, List<FormElementGuiBase> formElementGuiList,int type){}

    public void addExtraResourcePlists()
    {
    }

    public void addPreferencesButtons(PreferencesActivity activity)
    {
    }

    public void prepareCall(Activity activity,String number)
    {
        // Delegates the dialing itself to Contact.call.
        Contact.call(activity, number, 1);
    }

    public void registerNewAccount(Activity activity)
    {
        // setClass makes the intent explicit, so the URL opens in EmbededBrowserActivity rather
        // than an outside browser. The result comes back to the caller's onActivityResult with
        // request code 3.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(Settings.registrationUrl));
        intent.setClass(activity, EmbededBrowserActivity.class);
        activity.startActivityForResult(intent, 3);
    }


    public void setDialerButtonsLook(View dtmf1, View dtmf2, View dtmf3, View dtmf4,View dtmf5, View dtmf6, View dtmf7, View dtmf8,View dtmf9,View dtmf0, View dtmfAsta, View dtmfHash)
    {
    }

    public void sanitizeAccount(int index)
    {
    }

    public void setExpanded(CallActivity activity, boolean expanded) {
    }

    public KeyListener getDialerKeyListener()
    {
        // A new listener is built on each call.
        return new DialerKeyListener();
    }

    public void fixBusinessLayout(CallActivity activity) {
        // R.id.actions must be a SizeChanger, or the cast throws ClassCastException. The bottom
        // layout then follows the smallest height shared through the static listener.
        SizeChanger sizeChangerBottom = (SizeChanger)activity.findViewById(R.id.actions);
        sizeChangerBottom.setOnSizeChangedListener(new ChangeLayoutListenerStatic(activity, R.id.inflatable_layout_bottom));
    }

    public void changeFormOkCancelButton(Button button)
    {
    }

	// This is the build info displayed in the About activity from Settings
    public void createAboutScreen(AboutActivity activity)
    {
        // The layout is set first because the about_line views exist only after it is inflated.
        activity.setContentView(R.layout.about);
        String thisPackage 	= activity.getPackageName();
        PackageManager pm 	= activity.getPackageManager();
        String version;

        try 
        {
            PackageInfo pi = pm.getPackageInfo(thisPackage,0);
            version = " "+pi.versionName;
        }
        catch(PackageManager.NameNotFoundException name) 
        {
            // With no package info the version part is empty, so the line reads "<label>, build
            // N".
            version = "";
        }
        // The build number is Version.version and is not taken from package info. Example:
        // versionName "3.1" gives "<label> 3.1, build 72195".
        String line1 = activity.getText(R.string.version).toString()+version+", build "+Version.version;
        activity.setTextViewString(R.id.about_line1, line1);
        
        // The second line joins the Android label, the OS release and the engine's library type.
        String line2 = activity.getString(R.string.android_version)+" "+Build.VERSION.RELEASE+", "+Softphone.getLibraryType();
        activity.setTextViewString(R.id.about_line2, line2);
    }

    protected void addDefaultRingtones()
    {
        // Reads strings through the application instance, so SoftphoneApplication.sInstance must
        // already be set.
        Resources res = SoftphoneApplication.sInstance.getResources();
        {
            // Fifteen raw resources are registered, each under a localized title; two use ".wav"
            // and the rest ".caf".
            int id = R.raw.ringtone_bb;
            String name = res.getString(R.string.ringtone_bb);
            Instance.Ringtones.registerGeneratedRingtone(id, ".caf", name,0,0);
        }

        {
            int id = R.raw.ringtone_bl;
            String name = res.getString(R.string.ringtone_bl);
            Instance.Ringtones.registerGeneratedRingtone(id, ".caf", name,0,0);
        }

        {
            int id = R.raw.ringtone_br;
            String name = res.getString(R.string.ringtone_br);
            Instance.Ringtones.registerGeneratedRingtone(id, ".caf", name,0,0);
        }

        {
            int id = R.raw.ringtone_cy;
            String name = res.getString(R.string.ringtone_cy);
            Instance.Ringtones.registerGeneratedRingtone(id, ".caf", name,0,0);
        }

        {
            int id = R.raw.ringtone_dd;
            String name = res.getString(R.string.ringtone_dd);
            Instance.Ringtones.registerGeneratedRingtone(id, ".caf", name,0,0);
        }

        {
            int id = R.raw.ringtone_dm;
            String name = res.getString(R.string.ringtone_dm);
            Instance.Ringtones.registerGeneratedRingtone(id, ".caf", name,0,0);
        }

        {
            int id = R.raw.ringtone_dr;
            String name = res.getString(R.string.ringtone_dr);
            Instance.Ringtones.registerGeneratedRingtone(id, ".wav", name,0,0);
        }


        {
            int id = R.raw.ringtone_hc;
            String name = res.getString(R.string.ringtone_hc);
            Instance.Ringtones.registerGeneratedRingtone(id, ".caf", name,0,0);
        }

        {
            int id = R.raw.ringtone_jz1;
            String name = res.getString(R.string.ringtone_jz1);
            Instance.Ringtones.registerGeneratedRingtone(id, ".caf", name,0,0);
        }

        {
            int id = R.raw.ringtone_jz2;
            String name = res.getString(R.string.ringtone_jz2);
            Instance.Ringtones.registerGeneratedRingtone(id, ".caf", name,0,0);
        }

        {
            int id = R.raw.ringtone_jz3;
            String name = res.getString(R.string.ringtone_jz3);
            Instance.Ringtones.registerGeneratedRingtone(id, ".caf", name,0,0);
        }

        {
            int id = R.raw.ringtone_op;
            String name = res.getString(R.string.ringtone_op);
            Instance.Ringtones.registerGeneratedRingtone(id, ".caf", name,0,0);
        }

        {
            int id = R.raw.ringtone_ra;
            String name = res.getString(R.string.ringtone_ra);
            Instance.Ringtones.registerGeneratedRingtone(id, ".caf", name,0,0);
        }


        {
            int id = R.raw.ringtone_rp;
            String name = res.getString(R.string.ringtone_rp);
            Instance.Ringtones.registerGeneratedRingtone(id, ".wav", name,0,0);
        }

        {
            int id = R.raw.ringtone_sb;
            String name = res.getString(R.string.ringtone_sb);
            Instance.Ringtones.registerGeneratedRingtone(id, ".caf", name,0,0);
        }    
    }

    public void initRingtones()
    {
            // The bundled ringtones are registered first, since setDefaultHandle(int) picks the
            // ringtone registered for that resource.
            addDefaultRingtones();
            // set default ringtone if not set yet
            if(Instance.Ringtones.getDefaultHandle().equals("default"))    
            {
                // The chosen default is saved at once, so the handle no longer reads "default" and
                // a later choice is not overwritten on the next start.
                Instance.Ringtones.setDefaultHandle(R.raw.ringtone_jz1);  
                Instance.Ringtones.save();
            }        
    }

}
