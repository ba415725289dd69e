/*
 * Stand-in for IBM's native library aiptutil and the 4820 touch device.
 *
 * Neither the real driver library nor the device can be had here.  This file
 * implements the native methods that JTouchScreenAdapter declares: it keeps the
 * settings file aiptutil.conf for real and answers as the device would, from the
 * device's own thread about 0.2 s after a command, through the adapter's
 * SetTouchStatus callback.
 *
 * The settings file is named by the environment variable AIPTUTIL_CONF, else
 * aiptutil.conf in the working directory.  The touch panel is the file named by
 * AIPTUTIL_TOUCH: a touch is a line "x y" appended to it, in panel units 0 to
 * 1023 with (0,0) at the top left.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

/* Codes of JTouchDeviceStatus */
#define TOUCH_NATIVE_SUCCESS    1
#define TOUCH_EMULATE_SUCCESS   2
#define TOUCH_RESTORE_SUCCESS   3
#define TOUCH_CALIBRATE_SUCCESS 4
#define TOUCH_POINT_SUCCESS     5
#define TOUCH_POINT_FAIL        6

/* Tones, as saved in the settings file */
#define TONE_DISABLED 0
#define TONE_ENTRY    1
#define TONE_EXIT     2
static const char *s_strTones[] = { "disabled", "entry click", "exit click" };

#define MAX_RESOLUTIONS 64
#define POINT_RANGE     64

#define FN(type, name) JNIEXPORT type JNICALL Java_com_ibm_poss_touch_JTouchScreenAdapter_##name

typedef struct
{
	JavaVM *pVM;
	jobject jAdapter;
	pthread_t thread;
	pthread_mutex_t lock;
	int fRunning;

	/* Settings of aiptutil.conf */
	int fCalibrated;
	int fRemindCalibrate;
	int nTone;
	int nWidth[MAX_RESOLUTIONS];
	int nHeight[MAX_RESOLUTIONS];
	int nResolutions;
	int nSavedResolution;

	/* Device state */
	int fConnected;
	int fOpen;
	int fNative;
	int nDeviceTone;
	const char *strPanel;
	long nPanelPos;
	int nAnswer;           /* status to answer, 0 for none */
	double dAnswerAt;
	double dLastAnswer;
	int nAwaitPoint;       /* calibration point awaited: 1, 2, or 0 for none */
} Touch;

static Touch *GetTouch(jlong h)
{
	return (Touch *)(intptr_t)h;
}

/* Takes the device's lock; Unlock gives it back and passes fResult on */
static Touch *Lock(jlong h)
{
	Touch *t = GetTouch(h);
	pthread_mutex_lock(&t->lock);
	return t;
}

static jboolean Unlock(Touch *t, jboolean fResult)
{
	pthread_mutex_unlock(&t->lock);
	return fResult;
}

static double Now(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return ts.tv_sec + ts.tv_nsec / 1e9;
}

static const char *ConfPath(void)
{
	const char *strPath = getenv("AIPTUTIL_CONF");
	return strPath ? strPath : "aiptutil.conf";
}

/* Reads aiptutil.conf; 0 when it can't be read */
static int ReadConf(Touch *t)
{
	char strLine[1024];
	FILE *f = fopen(ConfPath(), "r");

	if (!f)
		return 0;
	t->nResolutions = 0;
	while (fgets(strLine, sizeof strLine, f))
	{
		char *strValue = strchr(strLine, '=');
		if (!strValue)
			continue;
		*strValue++ = '\0';
		strValue[strcspn(strValue, "\r\n")] = '\0';
		if (!strcmp(strLine, "Calibrated"))
			t->fCalibrated = !strcmp(strValue, "true");
		else if (!strcmp(strLine, "RemindCalibrate"))
			t->fRemindCalibrate = !strcmp(strValue, "true");
		else if (!strcmp(strLine, "SavedResolution"))
			t->nSavedResolution = atoi(strValue);
		else if (!strcmp(strLine, "Tone"))
		{
			for (int i = 0; i < 3; i++)
				if (!strcmp(strValue, s_strTones[i]))
					t->nTone = i;
		}
		else if (!strcmp(strLine, "Resolutions"))
		{
			for (char *strRes = strtok(strValue, ","); strRes && t->nResolutions < MAX_RESOLUTIONS; strRes = strtok(NULL, ","))
				if (sscanf(strRes, "%dx%d", &t->nWidth[t->nResolutions], &t->nHeight[t->nResolutions]) == 2)
					t->nResolutions++;
		}
	}
	fclose(f);
	return 1;
}

/* Writes aiptutil.conf back; JNI_FALSE when it can't be written */
static jboolean WriteConf(Touch *t)
{
	FILE *f = fopen(ConfPath(), "w");

	if (!f)
		return JNI_FALSE;
	fprintf(f, "Calibrated=%s\n", t->fCalibrated ? "true" : "false");
	fprintf(f, "RemindCalibrate=%s\n", t->fRemindCalibrate ? "true" : "false");
	fprintf(f, "Tone=%s\n", s_strTones[t->nTone]);
	fprintf(f, "Resolutions=");
	for (int i = 0; i < t->nResolutions; i++)
		fprintf(f, "%s%dx%d", i ? "," : "", t->nWidth[i], t->nHeight[i]);
	fprintf(f, "\nSavedResolution=%d\n", t->nSavedResolution);
	return fclose(f) == 0 ? JNI_TRUE : JNI_FALSE;
}

static int FindResolution(Touch *t, int nWidth, int nHeight)
{
	for (int i = 0; i < t->nResolutions; i++)
		if (t->nWidth[i] == nWidth && t->nHeight[i] == nHeight)
			return i;
	return -1;
}

/* Takes a command when fAccepted: the device answers nStatus from its own thread a short while later */
static jboolean Command(Touch *t, int fAccepted, int nStatus)
{
	if (fAccepted)
	{
		t->nAnswer = nStatus;
		t->dAnswerAt = Now() + 0.2;
	}
	return fAccepted ? JNI_TRUE : JNI_FALSE;
}

/* Reads the next touch written to the panel file; 0 when there is none */
static int ReadTouch(Touch *t, int *pX, int *pY)
{
	char strLine[256];
	int fTouched = 0;
	FILE *f = fopen(t->strPanel, "r");

	if (!f)
		return 0;
	fseek(f, t->nPanelPos, SEEK_SET);
	while (!fTouched && fgets(strLine, sizeof strLine, f) && strchr(strLine, '\n'))
	{
		t->nPanelPos = ftell(f);
		fTouched = sscanf(strLine, "%d %d", pX, pY) == 2;
	}
	fclose(f);
	return fTouched;
}

/* The device's thread: delivers answers and, while a point is awaited, touches */
static void *DeviceThread(void *pArg)
{
	Touch *t = pArg;
	JNIEnv *env;
	jmethodID setTouchStatus;

	(*t->pVM)->AttachCurrentThreadAsDaemon(t->pVM, (void **)&env, NULL);
	setTouchStatus = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, t->jAdapter), "SetTouchStatus", "(I)V");
	pthread_mutex_lock(&t->lock);
	while (t->fRunning)
	{
		int nStatus = 0, nX, nY;

		if (t->nAnswer && Now() >= t->dAnswerAt)
		{
			nStatus = t->nAnswer;
			t->nAnswer = 0;
		}
		else if (!t->nAnswer && t->nAwaitPoint && Now() >= t->dLastAnswer + 2 && ReadTouch(t, &nX, &nY))
		{
			int nTargetX = t->nAwaitPoint == 1 ? 128 : 896;
			int nTargetY = t->nAwaitPoint == 1 ? 896 : 128;
			int fInRange = abs(nX - nTargetX) <= POINT_RANGE && abs(nY - nTargetY) <= POINT_RANGE;

			nStatus = fInRange ? TOUCH_POINT_SUCCESS : TOUCH_POINT_FAIL;
			t->nAwaitPoint = (fInRange && t->nAwaitPoint == 1) ? 2 : 0;
		}
		pthread_mutex_unlock(&t->lock);
		if (nStatus)
		{
			t->dLastAnswer = Now();
			(*env)->CallVoidMethod(env, t->jAdapter, setTouchStatus, nStatus);
		}
		else
			usleep(50000);
		pthread_mutex_lock(&t->lock);
	}
	pthread_mutex_unlock(&t->lock);
	(*t->pVM)->DetachCurrentThread(t->pVM);
	return NULL;
}

FN(jlong, InitializeTouch)(JNIEnv *env, jobject self)
{
	Touch *t = calloc(1, sizeof(Touch));

	(*env)->GetJavaVM(env, &t->pVM);
	t->jAdapter = (*env)->NewGlobalRef(env, self);
	pthread_mutex_init(&t->lock, NULL);
	t->fRunning = 1;
	pthread_create(&t->thread, NULL, DeviceThread, t);
	return (jlong)(intptr_t)t;
}

FN(void, KillTouch)(JNIEnv *env, jobject self, jlong h)
{
	Touch *t = Lock(h);

	t->fRunning = 0;
	Unlock(t, JNI_TRUE);
	pthread_join(t->thread, NULL);
	(*env)->DeleteGlobalRef(env, t->jAdapter);
	pthread_mutex_destroy(&t->lock);
	free(t);
}

FN(jboolean, InitializeTouchScreen)(JNIEnv *env, jobject self, jlong h)
{
	Touch *t = GetTouch(h);
	FILE *f;

	t->strPanel = getenv("AIPTUTIL_TOUCH");
	if (!ReadConf(t) || !t->strPanel || !(f = fopen(t->strPanel, "r")))
		return JNI_FALSE;
	fseek(f, 0, SEEK_END);
	Lock(h);
	t->nPanelPos = ftell(f);
	t->fConnected = t->fOpen = 1;
	t->fNative = 0;
	t->nDeviceTone = t->nTone;
	fclose(f);
	return Unlock(t, JNI_TRUE);
}

FN(void, TerminateTouchConnection)(JNIEnv *env, jobject self, jlong h)
{
	Touch *t = Lock(h);

	t->fConnected = t->fOpen = t->fNative = t->nAwaitPoint = 0;
	Unlock(t, JNI_TRUE);
}

FN(jboolean, SwitchToNative)(JNIEnv *env, jobject self, jlong h)
{
	Touch *t = Lock(h);

	if (t->fConnected)
		t->fOpen = t->fNative = 1;
	return Unlock(t, Command(t, t->fConnected, TOUCH_NATIVE_SUCCESS));
}

FN(jboolean, SwitchToEmulation)(JNIEnv *env, jobject self, jlong h)
{
	Touch *t = Lock(h);

	if (t->fConnected)
		t->fNative = t->nAwaitPoint = 0;
	return Unlock(t, Command(t, t->fConnected, TOUCH_EMULATE_SUCCESS));
}

FN(jboolean, IsNativeMode)(JNIEnv *env, jobject self, jlong h)
{
	return GetTouch(h)->fNative ? JNI_TRUE : JNI_FALSE;
}

FN(jboolean, RestoreDefaults)(JNIEnv *env, jobject self, jlong h)
{
	Touch *t = Lock(h);

	return Unlock(t, Command(t, t->fOpen && t->fNative, TOUCH_RESTORE_SUCCESS));
}

FN(jboolean, SendCalibrateCommandCX)(JNIEnv *env, jobject self, jlong h)
{
	Touch *t = Lock(h);

	if (t->fOpen && t->fNative)
		t->nAwaitPoint = 1;
	return Unlock(t, Command(t, t->fOpen && t->fNative, TOUCH_CALIBRATE_SUCCESS));
}

FN(jboolean, CloseDevice)(JNIEnv *env, jobject self, jlong h)
{
	Touch *t = Lock(h);

	t->fOpen = 0;
	return Unlock(t, t->fConnected ? JNI_TRUE : JNI_FALSE);
}

static jboolean SetTone(Touch *t, int nTone)
{
	t->nTone = t->nDeviceTone = nTone;
	return WriteConf(t);
}

FN(jboolean, SetToneDisabled)(JNIEnv *env, jobject self, jlong h)
{
	return SetTone(GetTouch(h), TONE_DISABLED);
}

FN(jboolean, SetToneEntryClick)(JNIEnv *env, jobject self, jlong h)
{
	return SetTone(GetTouch(h), TONE_ENTRY);
}

FN(jboolean, SetToneExitClick)(JNIEnv *env, jobject self, jlong h)
{
	return SetTone(GetTouch(h), TONE_EXIT);
}

FN(jboolean, GetToneDisabled)(JNIEnv *env, jobject self, jlong h)
{
	return GetTouch(h)->nTone == TONE_DISABLED ? JNI_TRUE : JNI_FALSE;
}

FN(jboolean, GetToneEntryClick)(JNIEnv *env, jobject self, jlong h)
{
	return GetTouch(h)->nTone == TONE_ENTRY ? JNI_TRUE : JNI_FALSE;
}

FN(jboolean, GetToneExitClick)(JNIEnv *env, jobject self, jlong h)
{
	return GetTouch(h)->nTone == TONE_EXIT ? JNI_TRUE : JNI_FALSE;
}

FN(jboolean, RestoreClickToneSetting)(JNIEnv *env, jobject self, jlong h)
{
	Touch *t = GetTouch(h);

	t->nDeviceTone = t->nTone;
	return JNI_TRUE;
}

FN(jboolean, IsCalibrated)(JNIEnv *env, jobject self, jlong h)
{
	return GetTouch(h)->fCalibrated ? JNI_TRUE : JNI_FALSE;
}

FN(jboolean, SetCalibrated)(JNIEnv *env, jobject self, jlong h, jboolean fCalibrated)
{
	Touch *t = GetTouch(h);

	t->fCalibrated = fCalibrated;
	return WriteConf(t);
}

FN(jboolean, IsToRemindCalibrate)(JNIEnv *env, jobject self, jlong h)
{
	return GetTouch(h)->fRemindCalibrate ? JNI_TRUE : JNI_FALSE;
}

FN(jboolean, SetRemindCalibrate)(JNIEnv *env, jobject self, jlong h, jboolean fRemindCalibrate)
{
	Touch *t = GetTouch(h);

	t->fRemindCalibrate = fRemindCalibrate;
	return WriteConf(t);
}

FN(jint, GetScreenResolutionID)(JNIEnv *env, jobject self, jlong h, jint nWidth, jint nHeight)
{
	return FindResolution(GetTouch(h), nWidth, nHeight);
}

FN(jint, GetSavedScreenResolutionID)(JNIEnv *env, jobject self, jlong h)
{
	return GetTouch(h)->nSavedResolution;
}

FN(jboolean, SetCurrentScreenResolution)(JNIEnv *env, jobject self, jlong h, jint nWidth, jint nHeight)
{
	Touch *t = GetTouch(h);
	int nIndex = FindResolution(t, nWidth, nHeight);

	if (nIndex < 0 && t->nResolutions < MAX_RESOLUTIONS)
	{
		nIndex = t->nResolutions++;
		t->nWidth[nIndex] = nWidth;
		t->nHeight[nIndex] = nHeight;
	}
	if (nIndex < 0)
		return JNI_FALSE;
	t->nSavedResolution = nIndex;
	return WriteConf(t);
}
