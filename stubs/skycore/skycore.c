/*
 * Stand-in for the SkyMedia engine libskycore (a native media engine and renderer, not rebuilt
 * here). It holds the natives that the app reaches: a timeline of audio and video tracks that
 * grow by the clips appended to them, track volumes, MP3 durations read from the frame headers,
 * and a renderer that moves the timeline's current time on while playing. It makes no sound and
 * draws nothing.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    int is_audio;
    double duration;
    double volume;
} track_t;

typedef struct {
    track_t **tracks;
    int count;
    double current;
} timeline_t;

typedef struct {
    timeline_t *timeline;
    int state; /* 0 paused, 1 playing */
} renderer_t;

typedef struct {
    double start;
    double duration;
} clip_t;

static int max_hardware_decoders;
static int log_level;

#define TL(addr) ((timeline_t *)(intptr_t)(addr))
#define TRACK(addr) ((track_t *)(intptr_t)(addr))
#define RENDER(addr) ((renderer_t *)(intptr_t)(addr))

/* A new Java object of the class, built with its no-argument constructor. */
static jobject new_object(JNIEnv *env, const char *class_name) {
    jclass cls = (*env)->FindClass(env, class_name);
    return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
}

static jobject new_sky_object(JNIEnv *env, const char *class_name, void *native) {
    jobject obj = new_object(env, class_name);
    jclass cls = (*env)->GetObjectClass(env, obj);
    (*env)->SetLongField(env, obj, (*env)->GetFieldID(env, cls, "mNativeAddress", "J"), (jlong)(intptr_t)native);
    return obj;
}

static double timeline_duration(timeline_t *tl) {
    double duration = 0;
    for (int i = 0; i < tl->count; i++) {
        if (tl->tracks[i]->duration > duration) duration = tl->tracks[i]->duration;
    }
    return duration;
}

/* ---- MP3 frame headers ---------------------------------------------------------------------- */

static const int kBitrates[2][3][15] = {
    { /* MPEG-1: layer I, II, III */
        {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
        {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
        {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
    },
    { /* MPEG-2 and 2.5 */
        {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
        {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},
        {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},
    },
};
static const int kSampleRates[3] = {44100, 48000, 32000};

/* Parses a frame header: returns the frame length in bytes, or 0 when p holds none. */
static int mp3_frame(const unsigned char *p, int *samples, int *sample_rate) {
    if (p[0] != 0xFF || (p[1] & 0xE0) != 0xE0) return 0;
    int version = (p[1] >> 3) & 3;     /* 0 MPEG-2.5, 2 MPEG-2, 3 MPEG-1 */
    int layer = 4 - ((p[1] >> 1) & 3); /* 1, 2 or 3; 4 is reserved */
    int bitrate_index = p[2] >> 4;
    int rate_index = (p[2] >> 2) & 3;
    int padding = (p[2] >> 1) & 1;
    if (version == 1 || layer == 4 || bitrate_index == 0 || bitrate_index == 15 || rate_index == 3) return 0;
    int mpeg1 = version == 3;
    int bitrate = kBitrates[mpeg1 ? 0 : 1][layer - 1][bitrate_index] * 1000;
    *sample_rate = kSampleRates[rate_index] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
    if (layer == 1) {
        *samples = 384;
        return (12 * bitrate / *sample_rate + padding) * 4;
    }
    *samples = (layer == 3 && !mpeg1) ? 576 : 1152;
    return *samples / 8 * bitrate / *sample_rate + padding;
}

/* Seconds of audio in an MP3 file, 0 when it holds no MPEG audio frame. */
static double mp3_duration(const char *path) {
    FILE *f = fopen(path, "rb");
    if (!f) return 0;
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    fseek(f, 0, SEEK_SET);
    unsigned char *data = malloc(size > 0 ? size : 1);
    size = (long)fread(data, 1, size > 0 ? size : 0, f);
    fclose(f);

    long pos = 0;
    if (size >= 10 && memcmp(data, "ID3", 3) == 0) { /* ID3v2 tag, its size in 7-bit bytes */
        pos = 10 + ((data[6] & 0x7F) << 21 | (data[7] & 0x7F) << 14 | (data[8] & 0x7F) << 7 | (data[9] & 0x7F));
        if (data[5] & 0x10) pos += 10;
    }
    double seconds = 0;
    int first = 1;
    while (pos + 4 <= size) {
        int samples, sample_rate, next_samples, next_rate;
        int length = mp3_frame(data + pos, &samples, &sample_rate);
        /* A frame counts when the next one follows it, or the file ends with it. */
        if (length <= 4 || pos + length > size ||
            (pos + length + 4 <= size && !mp3_frame(data + pos + length, &next_samples, &next_rate))) {
            pos++;
            continue;
        }
        /* A Xing or Info frame at the start only describes the stream: it holds no audio. */
        int tag = 0;
        for (long i = pos + 4; first && i + 4 <= pos + 40 && i + 4 <= pos + length; i++) {
            tag |= memcmp(data + i, "Xing", 4) == 0 || memcmp(data + i, "Info", 4) == 0;
        }
        if (!tag) seconds += (double)samples / sample_rate;
        first = 0;
        pos += length;
    }
    free(data);
    return seconds;
}

/* ---- SkyApi, SkyLog ------------------------------------------------------------------------- */

JNIEXPORT void JNICALL Java_com_yy_skymedia_SkyApi_natvie_1setMaxNumberOfHardwareDecoder(JNIEnv *env, jclass cls, jint num) {
    max_hardware_decoders = num;
}

JNIEXPORT void JNICALL Java_com_yy_skymedia_SkyLog_nativeSetLevel(JNIEnv *env, jclass cls, jint level) {
    log_level = level;
}

/* ---- SkyResource ---------------------------------------------------------------------------- */

JNIEXPORT void JNICALL Java_com_yy_skymedia_SkyResource_native_1fillFields(JNIEnv *env, jobject self, jstring path) {
    const char *file = (*env)->GetStringUTFChars(env, path, NULL);
    double duration = mp3_duration(file);
    (*env)->ReleaseStringUTFChars(env, path, file);
    if (duration <= 0) return;
    jobject stream = new_object(env, "com/yy/skymedia/SkyAudioStream");
    jclass stream_class = (*env)->GetObjectClass(env, stream);
    (*env)->SetIntField(env, stream, (*env)->GetFieldID(env, stream_class, "streamIndex", "I"), 0);
    (*env)->SetDoubleField(env, stream, (*env)->GetFieldID(env, stream_class, "duration", "D"), duration);
    jclass cls = (*env)->GetObjectClass(env, self);
    (*env)->SetObjectField(env, self,
        (*env)->GetFieldID(env, cls, "mFirstAudioStream", "Lcom/yy/skymedia/SkyAudioStream;"), stream);
}

/* ---- SkyTimeline ---------------------------------------------------------------------------- */

JNIEXPORT jlong JNICALL Java_com_yy_skymedia_SkyTimeline_native_1createTimeLine(JNIEnv *env, jobject self,
        jstring cache, jobject audio_params, jobject video_params, jobject gl_context) {
    return (jlong)(intptr_t)calloc(1, sizeof(timeline_t));
}

static jobject append_track(JNIEnv *env, jlong addr, int is_audio) {
    timeline_t *tl = TL(addr);
    track_t *track = calloc(1, sizeof(track_t));
    track->is_audio = is_audio;
    track->volume = 1.0;
    tl->tracks = realloc(tl->tracks, sizeof(track_t *) * (tl->count + 1));
    tl->tracks[tl->count++] = track;
    return new_sky_object(env, is_audio ? "com/yy/skymedia/SkyAudioTrack" : "com/yy/skymedia/SkyVideoTrack", track);
}

JNIEXPORT jobject JNICALL Java_com_yy_skymedia_SkyTimeline_native_1appendAudioTrack(JNIEnv *env, jobject self, jlong addr) {
    return append_track(env, addr, 1);
}

JNIEXPORT jobject JNICALL Java_com_yy_skymedia_SkyTimeline_native_1appendVideoTrack(JNIEnv *env, jobject self, jlong addr) {
    return append_track(env, addr, 0);
}

JNIEXPORT void JNICALL Java_com_yy_skymedia_SkyTimeline_native_1seekTo(JNIEnv *env, jobject self, jlong addr, jdouble time) {
    double duration = timeline_duration(TL(addr));
    TL(addr)->current = time < 0 ? 0 : time > duration ? duration : time;
}

JNIEXPORT jdouble JNICALL Java_com_yy_skymedia_SkyTimeline_native_1getCurrentTime(JNIEnv *env, jobject self, jlong addr) {
    return TL(addr)->current;
}

JNIEXPORT jdouble JNICALL Java_com_yy_skymedia_SkyTimeline_native_1getDuration(JNIEnv *env, jobject self, jlong addr) {
    return timeline_duration(TL(addr));
}

/* ---- SkyTrack ------------------------------------------------------------------------------- */

static jobject append_clip(JNIEnv *env, jlong addr, double duration) {
    track_t *track = TRACK(addr);
    clip_t *clip = malloc(sizeof(clip_t));
    clip->start = track->duration;
    clip->duration = duration;
    track->duration += duration;
    return new_sky_object(env, track->is_audio ? "com/yy/skymedia/SkyAudioClip" : "com/yy/skymedia/SkyVideoClip", clip);
}

JNIEXPORT jobject JNICALL Java_com_yy_skymedia_SkyTrack_native_1appendClip(JNIEnv *env, jobject self, jlong addr, jobject resource) {
    jclass cls = (*env)->GetObjectClass(env, resource);
    jdouble duration = (*env)->CallDoubleMethod(env, resource, (*env)->GetMethodID(env, cls, "getDuration", "()D"));
    return append_clip(env, addr, duration);
}

JNIEXPORT jobject JNICALL Java_com_yy_skymedia_SkyTrack_native_1appendTrimClip(JNIEnv *env, jobject self, jlong addr,
        jobject resource, jobject range) {
    jclass cls = (*env)->GetObjectClass(env, range);
    jdouble begin = (*env)->GetDoubleField(env, range, (*env)->GetFieldID(env, cls, "beginTime", "D"));
    jdouble end = (*env)->GetDoubleField(env, range, (*env)->GetFieldID(env, cls, "endTime", "D"));
    return append_clip(env, addr, end - begin);
}

JNIEXPORT jdouble JNICALL Java_com_yy_skymedia_SkyTrack_native_1getDuration(JNIEnv *env, jobject self, jlong addr) {
    return TRACK(addr)->duration;
}

JNIEXPORT void JNICALL Java_com_yy_skymedia_SkyTrack_native_1setVolume(JNIEnv *env, jobject self, jlong addr, jdouble volume) {
    TRACK(addr)->volume = volume;
}

JNIEXPORT jdouble JNICALL Java_com_yy_skymedia_SkyTrack_native_1getVolume(JNIEnv *env, jobject self, jlong addr) {
    return TRACK(addr)->volume;
}

/* ---- SkyMediaPlayer's renderer -------------------------------------------------------------- */

JNIEXPORT jlong JNICALL Java_com_yy_skymedia_SkyMediaPlayer_native_1createRenderer(JNIEnv *env, jobject self,
        jlong timeline, jdouble frame_rate, jint state) {
    renderer_t *render = malloc(sizeof(renderer_t));
    render->timeline = TL(timeline);
    render->state = state;
    return (jlong)(intptr_t)render;
}

JNIEXPORT void JNICALL Java_com_yy_skymedia_SkyMediaPlayer_native_1destoryRenderer(JNIEnv *env, jobject self, jlong render) {
    free(RENDER(render));
}

JNIEXPORT void JNICALL Java_com_yy_skymedia_SkyMediaPlayer_native_1renderSetState(JNIEnv *env, jobject self, jlong render, jint state) {
    RENDER(render)->state = state;
}

/* Draws nothing; while playing, the timeline's time moves on by the gap since the last frame. */
JNIEXPORT void JNICALL Java_com_yy_skymedia_SkyMediaPlayer_native_1renderFrame(JNIEnv *env, jobject self, jlong render,
        jint width, jint height, jdouble time_gap) {
    timeline_t *tl = RENDER(render)->timeline;
    if (RENDER(render)->state == 1) {
        double duration = timeline_duration(tl);
        tl->current = tl->current + time_gap > duration ? duration : tl->current + time_gap;
    }
}
