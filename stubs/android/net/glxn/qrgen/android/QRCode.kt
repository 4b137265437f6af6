// Stand-in for QRGen's Android module (net.glxn.qrgen:android is not served): the served QRGen core
// builds the QR matrix with ZXing; this class draws it into an Android Bitmap.
package net.glxn.qrgen.android

import android.graphics.Bitmap
import android.graphics.Color
import java.io.File
import java.io.OutputStream
import com.google.zxing.qrcode.QRCodeWriter
import net.glxn.qrgen.core.AbstractQRCode

class QRCode private constructor(private val text: String) : AbstractQRCode() {

    init {
        qrWriter = QRCodeWriter()
    }

    override fun withSize(width: Int, height: Int): QRCode {
        super.withSize(width, height)
        return this
    }

    fun bitmap(): Bitmap {
        val matrix = createMatrix(text)
        val pixels = IntArray(matrix.width * matrix.height) {
            if (matrix.get(it % matrix.width, it / matrix.width)) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    override fun writeToStream(stream: OutputStream) {
        bitmap().compress(Bitmap.CompressFormat.PNG, 100, stream)
    }

    override fun file(): File = file("QRCode")

    override fun file(name: String): File = createTempFile(name).also { file -> file.outputStream().use { writeTo(it) } }

    companion object {
        fun from(text: String) = QRCode(text)
    }
}
