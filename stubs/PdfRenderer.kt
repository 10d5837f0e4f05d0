// Stand-in for Android's PDF renderer, which can't run on a JVM: Robolectric shadows of PdfRenderer
// and PdfRenderer.Page that hand on to Apache PDFBox to read, measure and draw the pages.
package stubs

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.awt.image.BufferedImage
import java.io.FileInputStream
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.rendering.ImageType
import org.apache.pdfbox.rendering.PDFRenderer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import org.robolectric.util.ReflectionHelpers.callConstructor

@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
  @RealObject private lateinit var renderer: PdfRenderer
  lateinit var document: PDDocument

  // Throws IOException for a file that is not a PDF, as the real one does.
  @Implementation
  fun __constructor__(input: ParcelFileDescriptor) {
    document = Loader.loadPDF(FileInputStream(input.fileDescriptor).readAllBytes())
  }

  @Implementation
  fun getPageCount() = document.numberOfPages

  @Implementation
  fun openPage(index: Int): PdfRenderer.Page =
    callConstructor(PdfRenderer.Page::class.java, from(PdfRenderer::class.java, renderer), from(Int::class.java, index))

  @Implementation
  fun close() = document.close()
}

@Implements(PdfRenderer.Page::class)
class ShadowPdfRendererPage {
  private lateinit var document: PDDocument
  private lateinit var page: PDPage
  private var index = 0

  @Implementation
  fun __constructor__(renderer: PdfRenderer, index: Int) {
    document = Shadow.extract<ShadowPdfRenderer>(renderer).document
    page = document.getPage(index)
    this.index = index
  }

  // Sizes in points, as the real page gives them.
  @Implementation
  fun getWidth() = page.cropBox.width.toInt()

  @Implementation
  fun getHeight() = page.cropBox.height.toInt()

  // Draws over what the bitmap holds, as the real one does.
  @Implementation
  fun render(destination: Bitmap, clip: Rect?, transform: Matrix?, renderMode: Int) {
    val (width, height) = destination.width to destination.height
    val pixels = IntArray(width * height).also { destination.getPixels(it, 0, width, 0, 0, width, height) }
    val canvas = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB).apply { setRGB(0, 0, width, height, pixels, 0, width) }
    val image = PDFRenderer(document).renderImage(index, width / getWidth().toFloat(), ImageType.ARGB)
    canvas.createGraphics().drawImage(image, 0, 0, null)
    destination.setPixels(canvas.getRGB(0, 0, width, height, pixels, 0, width), 0, width, 0, 0, width, height)
  }

  @Implementation
  fun close() {}
}
