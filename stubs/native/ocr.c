/* A plain stand-in for the native OCR library "ocr" (JNI natives of com.yj.homework.jni.OCRImage).
 * It finds no book edge, so the user crops by hand; "segmenting" a page copies the picture file
 * and answers its size as "w,h", read from the JPEG SOF marker or the PNG header. The older
 * answer-sheet calls find nothing. SegmentPage and SetImage are overloaded, so they carry JNI's
 * long names. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static unsigned rd16(const unsigned char *p) { return (p[0] << 8) | p[1]; }
static unsigned long rd32(const unsigned char *p) {
    return ((unsigned long)p[0] << 24) | ((unsigned long)p[1] << 16) | (p[2] << 8) | p[3];
}

/* Width and height of a JPEG or PNG held in buf; 0 when neither is found. */
static int picture_size(const unsigned char *buf, long len, unsigned long *w, unsigned long *h) {
    static const unsigned char png[8] = {0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
    long i;
    if (len >= 24) {
        for (i = 0; i < 8 && buf[i] == png[i]; i++) ;
        if (i == 8) {
            *w = rd32(buf + 16);
            *h = rd32(buf + 20);
            return 1;
        }
    }
    if (len < 4 || buf[0] != 0xFF || buf[1] != 0xD8)
        return 0;
    i = 2;
    while (i + 4 <= len) {
        unsigned char m;
        if (buf[i] != 0xFF)
            return 0;
        while (i < len && buf[i] == 0xFF)
            i++;
        if (i >= len)
            return 0;
        m = buf[i++];
        if (m == 0xD8 || m == 0x01 || (m >= 0xD0 && m <= 0xD7))
            continue; /* markers without a length */
        if (m == 0xD9 || m == 0xDA || i + 2 > len)
            return 0; /* end of image or scan data before any frame header */
        if (m >= 0xC0 && m <= 0xCF && m != 0xC4 && m != 0xC8 && m != 0xCC) {
            if (i + 7 > len)
                return 0;
            *h = rd16(buf + i + 3);
            *w = rd16(buf + i + 5);
            return 1;
        }
        i += rd16(buf + i);
    }
    return 0;
}

/* Reads the whole file at path; NULL on failure. */
static unsigned char *read_file(const char *path, long *len) {
    FILE *f = fopen(path, "rb");
    unsigned char *buf = NULL;
    if (f == NULL)
        return NULL;
    if (fseek(f, 0, SEEK_END) == 0 && (*len = ftell(f)) >= 0 && fseek(f, 0, SEEK_SET) == 0) {
        buf = malloc(*len > 0 ? *len : 1);
        if (buf != NULL && fread(buf, 1, *len, f) != (size_t)*len) {
            free(buf);
            buf = NULL;
        }
    }
    fclose(f);
    return buf;
}

static int write_file(const char *path, const unsigned char *buf, long len) {
    FILE *f = fopen(path, "wb");
    int ok;
    if (f == NULL)
        return 0;
    ok = fwrite(buf, 1, len, f) == (size_t)len;
    return fclose(f) == 0 && ok;
}

JNIEXPORT jstring JNICALL Java_com_yj_homework_jni_OCRImage_FindBookEdge(JNIEnv *env, jobject self,
        jfloat avgGray, jint bLandscape) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_yj_homework_jni_OCRImage_FindBookEdgeOnPreview(JNIEnv *env, jobject self,
        jbyteArray pixel, jint size, jint bInYuv) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_yj_homework_jni_OCRImage_SegmentPage__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2III(
        JNIEnv *env, jobject self,
        jstring corners, jstring src, jstring res, jint quality, jint width, jint height) {
    const char *srcPath, *resPath;
    unsigned char *buf = NULL;
    unsigned long w = 0, h = 0;
    long len = 0;
    int ok = 0;
    char answer[48] = "";
    if (src == NULL || res == NULL)
        return (*env)->NewStringUTF(env, "");
    srcPath = (*env)->GetStringUTFChars(env, src, NULL);
    resPath = (*env)->GetStringUTFChars(env, res, NULL);
    if (srcPath != NULL && resPath != NULL) {
        buf = read_file(srcPath, &len);
        ok = buf != NULL && picture_size(buf, len, &w, &h) && write_file(resPath, buf, len);
    }
    if (ok)
        snprintf(answer, sizeof answer, "%lu,%lu", w, h);
    free(buf);
    if (srcPath != NULL)
        (*env)->ReleaseStringUTFChars(env, src, srcPath);
    if (resPath != NULL)
        (*env)->ReleaseStringUTFChars(env, res, resPath);
    return (*env)->NewStringUTF(env, answer);
}

JNIEXPORT jboolean JNICALL Java_com_yj_homework_jni_OCRImage_SetImage___3BI(JNIEnv *env, jobject self,
        jbyteArray pixel, jint bInYuv) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_yj_homework_jni_OCRImage_SetImage___3B(JNIEnv *env, jobject self,
        jbyteArray jpeg) {
    return JNI_TRUE;
}

/* The older answer-sheet calls below find nothing: no page is segmented, no mark found, no sheet
 * recognised, so each getter answers empty. */
JNIEXPORT jstring JNICALL Java_com_yj_homework_jni_OCRImage_SegmentPage__Ljava_lang_String_2Ljava_lang_String_2ILjava_lang_String_2IIII(
        JNIEnv *env, jobject self, jstring corners, jstring blocks, jint pageColumn, jstring res,
        jint quality, jint bookWidth, jint bookHeight, jint returnType) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_yj_homework_jni_OCRImage_FindMark(JNIEnv *env, jobject self,
        jbyteArray yuv, jint width, jint height, jint left, jint top, jint right, jint bottom) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jint JNICALL Java_com_yj_homework_jni_OCRImage_RecogAS(JNIEnv *env, jobject self,
        jbyteArray pixels, jint width, jint height, jint left, jint top, jint right, jint bottom) {
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_yj_homework_jni_OCRImage_GetASID(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jint JNICALL Java_com_yj_homework_jni_OCRImage_GetASType(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_yj_homework_jni_OCRImage_GetPageIdx(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_yj_homework_jni_OCRImage_GetPageCount(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_yj_homework_jni_OCRImage_GetQuesAnswers(JNIEnv *env, jobject self,
        jint index) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jfloat JNICALL Java_com_yj_homework_jni_OCRImage_GetQuesScore(JNIEnv *env, jobject self,
        jint index) {
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_yj_homework_jni_OCRImage_GetQuesID(JNIEnv *env, jobject self,
        jint index) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jint JNICALL Java_com_yj_homework_jni_OCRImage_GetQuesType(JNIEnv *env, jobject self,
        jint index) {
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_yj_homework_jni_OCRImage_GetQuesPos(JNIEnv *env, jobject self,
        jint index) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jboolean JNICALL Java_com_yj_homework_jni_OCRImage_Init(JNIEnv *env, jobject self,
        jstring modelPath, jstring javaConfig) {
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_yj_homework_jni_OCRImage_Release(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_yj_homework_jni_OCRImage_ReleaseImage(JNIEnv *env, jobject self) {
}
