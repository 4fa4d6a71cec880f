/*
 * Reads a whole InputStream into a UTF-8 string, either directly or as a one-item Flowable. An
 * IOException gives an empty string instead of an error.
 */
package com.pj.renewalh.util

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

class FileUtils {
    companion object {
        fun getJsonFlowable(inputStream: InputStream): Flowable<String> {
            // The stream is read on the IO scheduler once subscribed; subscribers get the string
            // on the main thread.
            return Flowable.fromCallable { FileUtils.getJsonFromAsset(inputStream) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        fun getJsonFromAsset(inputStream: InputStream): String {
            return try {
                // The buffer size comes from available(), a single read call fills it, and the
                // stream is closed before decoding.
                val size = inputStream.available()

                val buffer = ByteArray(size)

                inputStream.read(buffer)

                inputStream.close()

                String(buffer, Charset.forName("UTF-8"))
            } catch (ex: IOException) {
                ex.printStackTrace()
                ""
            }
        }
    }
}
