/*
 * Checks Util's call helpers against calls placed on the engine. Engine hooks join calls into
 * groups and set call states, transfer and forward flags and available audio routes, and Util's
 * answers are compared with what Engine then reports. The remaining tests cover the back-to-call
 * button, parsing of the audio mode option, network type taken from ConnectivityManager, addon id
 * matching and removal of values from a comma list.
 */
package cz.dorvezo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import cz.dorvezo.libsoftphone.AudioRoute;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.Network;
import cz.dorvezo.libsoftphone.Softphone;
import cz.dorvezo.service.SoftphoneApplication;
import cz.dorvezo.softphone.CallActivity;
import cz.dorvezo.softphone.MainTabActivity;
import cz.dorvezo.softphone.PreferencesActivity;
import cz.dorvezo.softphone.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.Engine;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
	@Test
	public void holdHelpersHoldOtherCallsAndGroups() {
		String c1 = Instance.Calls.call("101");
		String c2 = Instance.Calls.call("102");
		String c3 = Instance.Calls.call("103");
		Engine.joinGroup(c2, c1);
		assertEquals(2, Softphone.Calls.getGroupCount());

		Instance.Calls.hold(c1, true);
		Util.holdAllButThis(c1);
		assertFalse(Engine.isHeld(c1));
		assertTrue(Engine.isHeld(c2));
		assertTrue(Engine.isHeld(c3));

		Instance.Calls.hold(c1, true);
		Instance.Calls.hold(c2, false);
		Instance.Calls.hold(c3, false);
		Util.holdAllFromOtherGroupsUnholdThis(c1);
		assertFalse(Engine.isHeld(c1));
		assertFalse(Engine.isHeld(c2));
		assertTrue(Engine.isHeld(c3));
	}

	@Test
	public void groupCountsLeaveClosedCallsOut() {
		String c1 = Instance.Calls.call("101");
		String c2 = Instance.Calls.call("102");
		String c3 = Instance.Calls.call("103");
		Engine.joinGroup(c2, c1);
		String group = Softphone.Calls.getGroupIdForCall(c1);
		assertEquals(2, Util.getGroupsWithNonTerminalCallsCount());
		assertEquals(2, Util.getNonTerminalGroupSize(group));
		Instance.Calls.close(c1);
		Engine.setCallState(c3, "Busy");
		assertEquals(1, Util.getNonTerminalGroupSize(group));
		assertEquals(1, Util.getGroupsWithNonTerminalCallsCount());
	}

	@Test
	public void transfersAndForwardsFollowTheEngine() {
		String c1 = Instance.Calls.call("101");
		String c2 = Instance.Calls.call("102");
		assertNull(Util.getFirstCallBeeingTransfered());
		assertNull(Util.getFirstCallBeeingForwarded());
		Engine.setTransferring(c2, true);
		Engine.setForwarding(c1, true);
		assertEquals(c2, Util.getFirstCallBeeingTransfered());
		assertEquals(c1, Util.getFirstCallBeeingForwarded());
		Util.cancelAllTransfers();
		assertNull(Util.getFirstCallBeeingTransfered());
	}

	@Test
	public void backToCallViewShowsWhileACallRuns() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		View idle = Robolectric.buildActivity(PreferencesActivity.class).setup().get().findViewById(R.id.back_to_call);
		assertEquals(View.GONE, idle.getVisibility());

		String call = Instance.Calls.call("101");
		View during = Robolectric.buildActivity(PreferencesActivity.class).setup().get().findViewById(R.id.back_to_call);
		assertEquals(View.VISIBLE, during.getVisibility());
		during.performClick();
		assertEquals(CallActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		Instance.Calls.close(call);
		View after = Robolectric.buildActivity(PreferencesActivity.class).setup().get().findViewById(R.id.back_to_call);
		assertEquals(View.GONE, after.getVisibility());
	}

	@Test
	public void audioRoutesAndMode() {
		// Headset is dropped from the known routes while the others keep their order. For
		// audioMode, "3" is kept, while "4", a non-number or an unset value all give 0.
		Engine.setAvailableAudioRoutes("Speaker,Headset,Receiver,BluetoothSCO");
		assertArrayEquals(new AudioRoute[] { AudioRoute.Speaker, AudioRoute.Receiver, AudioRoute.BluetoothSCO }, Util.getKnownAvailableAudioroutes());
		assertEquals(0, Util.getAudioMode());
		Instance.Settings.setOptionValue("audioMode", "3");
		assertEquals(3, Util.getAudioMode());
		Instance.Settings.setOptionValue("audioMode", "4");
		assertEquals(0, Util.getAudioMode());
		Instance.Settings.setOptionValue("audioMode", "x");
		assertEquals(0, Util.getAudioMode());
	}

	@Test
	public void networkTypeFollowsTheActiveNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) SoftphoneApplication.sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(Network.Wifi, Util.getNetworkType());
		assertFalse(Util.isNonWiFi());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(Network.ThreeG, Util.getNetworkType());
		assertTrue(Util.isNonWiFi());
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(Network.Wifi, Util.getNetworkType());
		assertFalse(Util.isNonWiFi());
	}

	@Test
	public void addonsMatchTheFullIdAndComplementKeepsOrder() {
		assertTrue(Util.isG729InList(Arrays.asList(null, "android.softphone.plfon.g729")));
		assertFalse(Util.isG729InList(Arrays.asList("android.softphone.g729", "g729")));
		assertTrue(Util.isZrtpInList(Arrays.asList("android.softphone.plfon.zrtp")));
		assertFalse(Util.isZrtpInList(Arrays.asList("android.softphone.plfon.g729")));
		assertEquals("a,c", Util.getComplementValues("a,b,c", "b"));
		assertEquals("a, b", Util.getComplementValues("a, b", "b"));
	}
}
