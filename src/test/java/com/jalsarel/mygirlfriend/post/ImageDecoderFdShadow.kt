package com.jalsarel.mygirlfriend.post

import android.graphics.ImageDecoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowImageDecoder
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.InputStream

/**
 * Test host mend, not app code: Robolectric 4.18.1's legacy-graphics ImageDecoder shadow lacks SDK 35's
 * nCreate(FileDescriptor, long, boolean, Source), so ImageView.setImageURI(file://...) gets a null
 * decoder there (native graphics, which has it, is not built for Linux arm64). This reads the
 * descriptor as a stream, which that shadow does decode.
 */
@Implements(value = ImageDecoder::class, isInAndroidSdk = false, minSdk = 28)
class ImageDecoderFdShadow : ShadowImageDecoder() {
    companion object {
        @JvmStatic
        @Implementation(minSdk = 34)
        fun nCreate(fd: FileDescriptor, length: Long, preferAnimation: Boolean, src: ImageDecoder.Source): ImageDecoder =
            ImageDecoder::class.java.getDeclaredMethod("nCreate", InputStream::class.java, ByteArray::class.java,
                Boolean::class.javaPrimitiveType, ImageDecoder.Source::class.java)
                .apply { isAccessible = true }
                .invoke(null, FileInputStream(fd), ByteArray(16 * 1024), preferAnimation, src) as ImageDecoder
    }
}
