/*
 * Stand-in for the native SIP engine library (libsoftphone), which can't be had here.
 * It implements only the native methods that the app's jobs call, with real state kept in memory:
 * engine options, ringtones and the default one, accounts with registration states and balances,
 * calls in groups with hold, transfer and forward states, audio routes and the network type. No SIP,
 * audio or registrar is behind it: what a server or device would answer is set through the
 * control surface in stubs/java/stubs/Engine.java. init() starts it afresh and reads back the
 * options and default ringtone that the last save wrote to the app's files folder.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/utsname.h>

#define MAX 64
#define TEXT 256

typedef struct { char key[TEXT], value[TEXT]; } Option;
typedef struct { int resId; char handle[32], title[TEXT]; } Ringtone;
typedef struct { char id[TEXT], state[32], balance[TEXT]; char *xml; int hasBalance; } Account;
typedef struct { char id[32], number[TEXT], state[32], group[32]; int held, transferring, forwarding; } Call;

static Option options[MAX];
static int nOptions, settingsChanged;
static Ringtone ringtones[MAX];
static int nRingtones;
static char defaultHandle[32], preview[32];
static Account accounts[MAX];
static int nAccounts;
static Call calls[MAX];
static int nCalls, callSerial;
static char groups[MAX][32];
static int nGroups;
static char network[32], routes[TEXT], cpuVersion[TEXT], uniqueId[40], dataPath[1024];

static void cpy(JNIEnv *env, jstring s, char *dst, size_t n)
{
	dst[0] = 0;
	if (s == NULL)
		return;
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(dst, n, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

static jstring str(JNIEnv *env, const char *s)
{
	return s == NULL ? NULL : (*env)->NewStringUTF(env, s);
}

static jobject enumOf(JNIEnv *env, const char *cls, const char *name)
{
	char sig[TEXT];
	snprintf(sig, sizeof sig, "L%s;", cls);
	jclass c = (*env)->FindClass(env, cls);
	return (*env)->GetStaticObjectField(env, c, (*env)->GetStaticFieldID(env, c, name, sig));
}

static Option *option(const char *key)
{
	for (int i = 0; i < nOptions; i++)
		if (!strcmp(options[i].key, key))
			return &options[i];
	return NULL;
}

static void setOption(const char *key, const char *value)
{
	Option *o = option(key);
	if (o == NULL && nOptions < MAX) {
		o = &options[nOptions++];
		snprintf(o->key, TEXT, "%s", key);
	}
	if (o != NULL)
		snprintf(o->value, TEXT, "%s", value);
}

static Account *account(JNIEnv *env, jstring id)
{
	char s[TEXT];
	cpy(env, id, s, sizeof s);
	for (int i = 0; i < nAccounts; i++)
		if (!strcmp(accounts[i].id, s))
			return &accounts[i];
	return NULL;
}

static Call *call(JNIEnv *env, jstring id)
{
	char s[TEXT];
	cpy(env, id, s, sizeof s);
	for (int i = 0; i < nCalls; i++)
		if (!strcmp(calls[i].id, s))
			return &calls[i];
	return NULL;
}

static int terminal(const Call *c)
{
	return !strcmp(c->state, "Busy") || !strcmp(c->state, "Closed") || !strcmp(c->state, "Error");
}

static void save(void)
{
	FILE *f = fopen(dataPath, "w");
	if (f == NULL)
		return;
	fprintf(f, "ringtone\t%s\n", defaultHandle);
	for (int i = 0; i < nOptions; i++)
		fprintf(f, "option\t%s\t%s\n", options[i].key, options[i].value);
	fclose(f);
}

static void load(void)
{
	char line[2 * TEXT + 16];
	FILE *f = fopen(dataPath, "r");
	if (f == NULL)
		return;
	while (fgets(line, sizeof line, f)) {
		line[strcspn(line, "\n")] = 0;
		char *key = strchr(line, '\t');
		if (key == NULL)
			continue;
		*key++ = 0;
		char *value = strchr(key, '\t');
		if (!strcmp(line, "ringtone"))
			snprintf(defaultHandle, sizeof defaultHandle, "%s", key);
		else if (value != NULL) {
			*value++ = 0;
			setOption(key, value);
		}
	}
	fclose(f);
}

/* The device's answer, as a real engine finds it: Instance.context's active network is connected. */
static int online(JNIEnv *env)
{
	jclass instance = (*env)->FindClass(env, "cz/dorvezo/libsoftphone/Instance");
	jobject context = (*env)->GetStaticObjectField(env, instance, (*env)->GetStaticFieldID(env, instance, "context", "Landroid/content/Context;"));
	jobject manager = (*env)->CallObjectMethod(env, context, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, context), "getSystemService", "(Ljava/lang/String;)Ljava/lang/Object;"), str(env, "connectivity"));
	jobject info = (*env)->CallObjectMethod(env, manager, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, manager), "getActiveNetworkInfo", "()Landroid/net/NetworkInfo;"));
	return info != NULL && (*env)->CallBooleanMethod(env, info, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, info), "isConnected", "()Z"));
}

/* The unregistration of a registered account waits for the registrar's answer. */
static void unregisterAccount(Account *a)
{
	if (!strcmp(a->state, "Registered") || !strcmp(a->state, "Registering"))
		strcpy(a->state, "Unregistering");
	else
		strcpy(a->state, "NotRegistered");
}

/* ---- cz.dorvezo.libsoftphone.Instance ---- */

JNIEXPORT void JNICALL Java_cz_dorvezo_libsoftphone_Instance_init(JNIEnv *env, jclass cls)
{
	for (int i = 0; i < nAccounts; i++)
		free(accounts[i].xml);
	nOptions = settingsChanged = nRingtones = nAccounts = nCalls = callSerial = nGroups = 0;
	strcpy(defaultHandle, "default");
	preview[0] = network[0] = cpuVersion[0] = 0;
	strcpy(routes, "Receiver,Speaker");
	if (!uniqueId[0]) {
		FILE *r = fopen("/dev/urandom", "r");
		unsigned char b[8] = {0};
		if (r != NULL) {
			if (fread(b, 1, sizeof b, r) != sizeof b)
				b[0] = 1;
			fclose(r);
		}
		for (int i = 0; i < 8; i++)
			sprintf(uniqueId + 2 * i, "%02x", b[i]);
	}
	/* Persistent data lives in the app's files folder: Instance.context.getFilesDir() */
	jobject context = (*env)->GetStaticObjectField(env, cls, (*env)->GetStaticFieldID(env, cls, "context", "Landroid/content/Context;"));
	jobject dir = (*env)->CallObjectMethod(env, context, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, context), "getFilesDir", "()Ljava/io/File;"));
	jstring path = (*env)->CallObjectMethod(env, dir, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, dir), "getPath", "()Ljava/lang/String;"));
	cpy(env, path, dataPath, sizeof dataPath - 16);
	strcat(dataPath, "/engine.dat");
	load();
}

JNIEXPORT jstring JNICALL Java_cz_dorvezo_libsoftphone_Instance_getUniqueId(JNIEnv *env, jclass cls)
{
	return str(env, uniqueId);
}

JNIEXPORT jstring JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Settings_getOptionValue(JNIEnv *env, jclass cls, jstring key)
{
	char k[TEXT];
	cpy(env, key, k, sizeof k);
	Option *o = option(k);
	return str(env, o == NULL ? "" : o->value);
}

JNIEXPORT void JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Settings_setOptionValue(JNIEnv *env, jclass cls, jstring key, jstring value)
{
	char k[TEXT], v[TEXT];
	cpy(env, key, k, sizeof k);
	cpy(env, value, v, sizeof v);
	setOption(k, v);
}

JNIEXPORT void JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Settings_triggerSettingsChanged(JNIEnv *env, jclass cls)
{
	settingsChanged++;
}

JNIEXPORT jstring JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Audio_getAvailableAudioRoutes(JNIEnv *env, jclass cls)
{
	return str(env, routes);
}

JNIEXPORT jstring JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Calls_call(JNIEnv *env, jclass cls, jstring number)
{
	if (nCalls == MAX || nGroups == MAX)
		return NULL;
	Call *c = &calls[nCalls++];
	memset(c, 0, sizeof *c);
	callSerial++;
	sprintf(c->id, "call%d", callSerial);
	sprintf(c->group, "group%d", callSerial);
	strcpy(groups[nGroups++], c->group);
	strcpy(c->state, "Trying");
	cpy(env, number, c->number, sizeof c->number);
	return str(env, c->id);
}

JNIEXPORT jboolean JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Calls_close(JNIEnv *env, jclass cls, jstring id)
{
	Call *c = call(env, id);
	if (c == NULL || terminal(c))
		return JNI_FALSE;
	strcpy(c->state, "Closed");
	return JNI_TRUE;
}

JNIEXPORT jobject JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Calls_getCallState(JNIEnv *env, jclass cls, jstring id)
{
	Call *c = call(env, id);
	return c == NULL ? NULL : enumOf(env, "cz/dorvezo/libsoftphone/CallState", c->state);
}

JNIEXPORT jboolean JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Calls_hold(JNIEnv *env, jclass cls, jstring id, jboolean doHold)
{
	Call *c = call(env, id);
	if (c == NULL || terminal(c))
		return JNI_FALSE;
	c->held = doHold;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Registration_updateAccount(JNIEnv *env, jclass cls, jstring xml, jboolean reregister)
{
	const char *c = (*env)->GetStringUTFChars(env, xml, NULL);
	const char *start = strstr(c, "<id>"), *end = start == NULL ? NULL : strstr(start, "</id>");
	char id[TEXT];
	snprintf(id, sizeof id, "%.*s", end == NULL ? 0 : (int) (end - start - 4), end == NULL ? "" : start + 4);
	Account *a = NULL;
	for (int i = 0; i < nAccounts; i++)
		if (!strcmp(accounts[i].id, id))
			a = &accounts[i];
	if (a == NULL && id[0] && nAccounts < MAX) {
		a = &accounts[nAccounts++];
		memset(a, 0, sizeof *a);
		strcpy(a->id, id);
		strcpy(a->state, "None");
	}
	if (a != NULL) {
		free(a->xml);
		a->xml = strdup(c);
		/* Registration needs a network; the registrar's answer comes through the control surface. */
		if (reregister)
			strcpy(a->state, online(env) ? "Registering" : "None");
	}
	(*env)->ReleaseStringUTFChars(env, xml, c);
	return a != NULL;
}

JNIEXPORT void JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Registration_unregister(JNIEnv *env, jclass cls)
{
	if (nAccounts > 0)
		unregisterAccount(&accounts[0]);
}

JNIEXPORT void JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Registration_networkParametersChanged(JNIEnv *env, jclass cls, jobject params)
{
	network[0] = 0;
	if (params != NULL) {
		jstring name = (*env)->CallObjectMethod(env, params, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, params), "name", "()Ljava/lang/String;"));
		cpy(env, name, network, sizeof network);
	}
}

/* ---- cz.dorvezo.libsoftphone.Softphone ---- */

JNIEXPORT jobject JNICALL Java_cz_dorvezo_libsoftphone_Softphone_getRegistrationState(JNIEnv *env, jclass cls, jstring id)
{
	Account *a = account(env, id);
	return enumOf(env, "cz/dorvezo/libsoftphone/RegistrationState", a == NULL ? "None" : a->state);
}

JNIEXPORT jboolean JNICALL Java_cz_dorvezo_libsoftphone_Softphone_isNetwork(JNIEnv *env, jclass cls)
{
	return online(env);
}

JNIEXPORT jstring JNICALL Java_cz_dorvezo_libsoftphone_Softphone_getLibraryType(JNIEnv *env, jclass cls)
{
	struct utsname u;
	char type[TEXT];
	uname(&u);
	snprintf(type, sizeof type, "stand-in for %s", u.machine);
	return str(env, type);
}

JNIEXPORT jint JNICALL Java_cz_dorvezo_libsoftphone_Softphone_00024Calls_getNonTerminalCallCount(JNIEnv *env, jclass cls)
{
	int n = 0;
	for (int i = 0; i < nCalls; i++)
		n += !terminal(&calls[i]);
	return n;
}

JNIEXPORT jint JNICALL Java_cz_dorvezo_libsoftphone_Softphone_00024Calls_getGroupCount(JNIEnv *env, jclass cls)
{
	return nGroups;
}

JNIEXPORT jstring JNICALL Java_cz_dorvezo_libsoftphone_Softphone_00024Calls_getGroup(JNIEnv *env, jclass cls, jint index)
{
	return index < 0 || index >= nGroups ? NULL : str(env, groups[index]);
}

static Call *groupCall(JNIEnv *env, jstring group, int index, int *size)
{
	char g[TEXT];
	cpy(env, group, g, sizeof g);
	*size = 0;
	Call *found = NULL;
	for (int i = 0; i < nCalls; i++)
		if (!strcmp(calls[i].group, g) && (*size)++ == index)
			found = &calls[i];
	return found;
}

JNIEXPORT jint JNICALL Java_cz_dorvezo_libsoftphone_Softphone_00024Calls_getGroupSize(JNIEnv *env, jclass cls, jstring group)
{
	int size;
	groupCall(env, group, -1, &size);
	return size;
}

JNIEXPORT jstring JNICALL Java_cz_dorvezo_libsoftphone_Softphone_00024Calls_getCallFromGroup(JNIEnv *env, jclass cls, jstring group, jint index)
{
	int size;
	Call *c = groupCall(env, group, index, &size);
	return c == NULL ? NULL : str(env, c->id);
}

JNIEXPORT jstring JNICALL Java_cz_dorvezo_libsoftphone_Softphone_00024Calls_getGroupIdForCall(JNIEnv *env, jclass cls, jstring id)
{
	Call *c = call(env, id);
	return c == NULL ? NULL : str(env, c->group);
}

JNIEXPORT jboolean JNICALL Java_cz_dorvezo_libsoftphone_Softphone_00024Calls_isTransferring(JNIEnv *env, jclass cls, jstring id)
{
	Call *c = call(env, id);
	return c != NULL && c->transferring;
}

JNIEXPORT jboolean JNICALL Java_cz_dorvezo_libsoftphone_Softphone_00024Calls_isForwarding(JNIEnv *env, jclass cls, jstring id)
{
	Call *c = call(env, id);
	return c != NULL && c->forwarding;
}

JNIEXPORT void JNICALL Java_cz_dorvezo_libsoftphone_Softphone_00024Calls_cancelTransfer(JNIEnv *env, jclass cls, jstring id)
{
	Call *c = call(env, id);
	if (c != NULL)
		c->transferring = 0;
}

/* ---- cz.dorvezo.libsoftphone.Instance: system and ringtones ---- */

JNIEXPORT void JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024System_savePersistentData(JNIEnv *env, jclass cls)
{
	save();
}

/* The CPU that the engine was built for, named as the ARM ABIs are. */
JNIEXPORT jstring JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024System_getCpuVersion(JNIEnv *env, jclass cls)
{
	struct utsname u;
	if (cpuVersion[0])
		return str(env, cpuVersion);
	uname(&u);
	if (!strcmp(u.machine, "aarch64"))
		return str(env, "armeabi-v8a");
	if (!strncmp(u.machine, "armv7", 5))
		return str(env, "armeabi-v7a");
	return str(env, u.machine);
}

static Ringtone *ringtone(const char *handle)
{
	for (int i = 0; i < nRingtones; i++)
		if (!strcmp(ringtones[i].handle, handle))
			return &ringtones[i];
	return NULL;
}

JNIEXPORT void JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Ringtones_registerGeneratedRingtone(JNIEnv *env, jclass cls, jint resId, jstring extension, jstring title, jint param1, jint param2)
{
	char handle[32];
	sprintf(handle, "%d", resId);
	Ringtone *r = ringtone(handle);
	if (r == NULL && nRingtones < MAX)
		r = &ringtones[nRingtones++];
	if (r == NULL)
		return;
	r->resId = resId;
	strcpy(r->handle, handle);
	cpy(env, title, r->title, sizeof r->title);
}

JNIEXPORT jstring JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Ringtones_getDefaultHandle(JNIEnv *env, jclass cls)
{
	return str(env, defaultHandle);
}

JNIEXPORT void JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Ringtones_setDefaultHandle__Ljava_lang_String_2(JNIEnv *env, jclass cls, jstring handle)
{
	cpy(env, handle, defaultHandle, sizeof defaultHandle);
}

JNIEXPORT void JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Ringtones_setDefaultHandle__I(JNIEnv *env, jclass cls, jint resId)
{
	sprintf(defaultHandle, "%d", resId);
}

JNIEXPORT void JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Ringtones_save(JNIEnv *env, jclass cls)
{
	save();
}

JNIEXPORT void JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Ringtones_getRingtoneHandles(JNIEnv *env, jclass cls, jobject list)
{
	jmethodID add = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/util/List"), "add", "(Ljava/lang/Object;)Z");
	for (int i = 0; i < nRingtones; i++)
		(*env)->CallBooleanMethod(env, list, add, str(env, ringtones[i].handle));
}

JNIEXPORT jstring JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Ringtones_getRingtoneTitle(JNIEnv *env, jclass cls, jstring handle)
{
	char h[32];
	cpy(env, handle, h, sizeof h);
	Ringtone *r = ringtone(h);
	return r == NULL ? NULL : str(env, r->title);
}

JNIEXPORT void JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Ringtones_playRingtonePreview(JNIEnv *env, jclass cls, jstring handle)
{
	cpy(env, handle, preview, sizeof preview);
}

JNIEXPORT void JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Ringtones_stopRingtonePreview(JNIEnv *env, jclass cls)
{
	preview[0] = 0;
}

/* ---- cz.dorvezo.libsoftphone.Instance: accounts ---- */

JNIEXPORT jstring JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Registration_getDefaultAccountId(JNIEnv *env, jclass cls)
{
	return nAccounts == 0 ? NULL : str(env, accounts[0].id);
}

JNIEXPORT jint JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Registration_getAccountCount(JNIEnv *env, jclass cls)
{
	return nAccounts;
}

JNIEXPORT jstring JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Registration_getAccount(JNIEnv *env, jclass cls, jint index)
{
	return index < 0 || index >= nAccounts ? NULL : str(env, accounts[index].xml);
}

JNIEXPORT jstring JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Registration_getAccountId(JNIEnv *env, jclass cls, jint index)
{
	return index < 0 || index >= nAccounts ? NULL : str(env, accounts[index].id);
}

JNIEXPORT void JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Registration_unregisterAll(JNIEnv *env, jclass cls)
{
	for (int i = 0; i < nAccounts; i++)
		unregisterAccount(&accounts[i]);
}

JNIEXPORT jobject JNICALL Java_cz_dorvezo_libsoftphone_Instance_00024Registration_getBalance__Ljava_lang_String_2(JNIEnv *env, jclass cls, jstring id)
{
	Account *a = account(env, id);
	if (a == NULL || !a->hasBalance)
		return NULL;
	jclass record = (*env)->FindClass(env, "cz/dorvezo/libsoftphone/Balance$Record");
	jobject r = (*env)->NewObject(env, record, (*env)->GetMethodID(env, record, "<init>", "()V"));
	(*env)->SetObjectField(env, r, (*env)->GetFieldID(env, record, "balanceString", "Ljava/lang/String;"), str(env, a->balance));
	return r;
}

/* ---- stubs.Engine: what a registrar, a peer or the device would answer ---- */

JNIEXPORT void JNICALL Java_stubs_Engine_setRegistrationState(JNIEnv *env, jclass cls, jstring id, jstring state)
{
	Account *a = account(env, id);
	if (a != NULL)
		cpy(env, state, a->state, sizeof a->state);
}

JNIEXPORT void JNICALL Java_stubs_Engine_setBalance(JNIEnv *env, jclass cls, jstring id, jstring balance)
{
	Account *a = account(env, id);
	if (a != NULL) {
		a->hasBalance = balance != NULL;
		cpy(env, balance, a->balance, sizeof a->balance);
	}
}

JNIEXPORT void JNICALL Java_stubs_Engine_setCallState(JNIEnv *env, jclass cls, jstring id, jstring state)
{
	Call *c = call(env, id);
	if (c != NULL)
		cpy(env, state, c->state, sizeof c->state);
}

JNIEXPORT jstring JNICALL Java_stubs_Engine_getNumber(JNIEnv *env, jclass cls, jstring id)
{
	Call *c = call(env, id);
	return c == NULL ? NULL : str(env, c->number);
}

JNIEXPORT jboolean JNICALL Java_stubs_Engine_isHeld(JNIEnv *env, jclass cls, jstring id)
{
	Call *c = call(env, id);
	return c != NULL && c->held;
}

/* Moves the call into the group of the other call (a conference); an emptied group ends. */
JNIEXPORT void JNICALL Java_stubs_Engine_joinGroup(JNIEnv *env, jclass cls, jstring id, jstring otherId)
{
	Call *c = call(env, id), *other = call(env, otherId);
	if (c == NULL || other == NULL)
		return;
	char old[32];
	strcpy(old, c->group);
	strcpy(c->group, other->group);
	for (int i = 0; i < nCalls; i++)
		if (!strcmp(calls[i].group, old))
			return;
	for (int i = 0; i < nGroups; i++)
		if (!strcmp(groups[i], old)) {
			memmove(groups[i], groups[i + 1], (nGroups - i - 1) * sizeof groups[0]);
			nGroups--;
			return;
		}
}

JNIEXPORT void JNICALL Java_stubs_Engine_setTransferring(JNIEnv *env, jclass cls, jstring id, jboolean on)
{
	Call *c = call(env, id);
	if (c != NULL)
		c->transferring = on;
}

JNIEXPORT void JNICALL Java_stubs_Engine_setForwarding(JNIEnv *env, jclass cls, jstring id, jboolean on)
{
	Call *c = call(env, id);
	if (c != NULL)
		c->forwarding = on;
}

JNIEXPORT void JNICALL Java_stubs_Engine_setAvailableAudioRoutes(JNIEnv *env, jclass cls, jstring value)
{
	cpy(env, value, routes, sizeof routes);
}

JNIEXPORT void JNICALL Java_stubs_Engine_setCpuVersion(JNIEnv *env, jclass cls, jstring value)
{
	cpy(env, value, cpuVersion, sizeof cpuVersion);
}

JNIEXPORT jstring JNICALL Java_stubs_Engine_getPreviewHandle(JNIEnv *env, jclass cls)
{
	return preview[0] ? str(env, preview) : NULL;
}

JNIEXPORT jint JNICALL Java_stubs_Engine_getSettingsChangedCount(JNIEnv *env, jclass cls)
{
	return settingsChanged;
}
