/*
 * Callback interface that an implementation hands to Instance.setObserver. It receives engine
 * events for call and hold state, registration, balance, rate, incoming calls, audio routes,
 * errors and DNS SRV results, and answers ringtone lookups by URI.
 */
package cz.dorvezo.libsoftphone;

import cz.dorvezo.libsoftphone.data.RingtoneRecord;

public interface Observer
{
	public void onCallStateChanged(String callId);
	public void onCallHoldStateChanged(String callId);
	public void onRegistrationStateChanged(String text);
	public void onBalance(String balance);
	public void onCallRate(String rate);

    public void onIncomingCall(String callId);

    public RingtoneRecord ringtoneForURI(String uri);
    public void onRegistrationErrorMessage(String message, String param);
    public void onAudioRouteChanged();

    public void handleThrowable(Throwable t);
    public void onDNSQueryDone(long queryId, DNSSRVRecord[] records);
}
