/*
 * Checks the PDF module end to end on Robolectric. pdf() writes a two-page document with PDFBox,
 * each page holding a coloured rectangle inside a blank margin. One test opens it and decodes
 * every rendered page to check its size, colour and margin. The other walks the error codes in the
 * order the module's state moves: nothing loaded, loaded, released.
 */
package com.melbelia

import android.util.Base64
import com.ralvitix.marketplace.TestPromise
import com.ralvitix.marketplace.reactContext
import java.awt.Color
import javax.imageio.ImageIO
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MelbeLiaModuleTest {
  @get:Rule val folder = TemporaryFolder()
  /**
   * The module has no activity and is obtained through the package by name, as React would ask for
   * it.
   */
  private val module = MelbeLiaPackage().getModule(MelbeLiaModule.NAME, reactContext(false))!!
  /**
   * Sizes are in points; the first page is landscape and the second portrait, so swapped width and
   * height would fail the size check.
   */
  private val pages = listOf(PDRectangle(200f, 100f) to Color.RED, PDRectangle(120f, 160f) to Color.BLUE)

  /**
   * TemporaryFolder.newFile throws if pages.pdf already exists, so each test may call this only
   * once.
   */
  private fun pdf() = folder.newFile("pages.pdf").also { file ->
    PDDocument().use { document ->
      for ((size, colour) in pages) {
        val page = PDPage(size).also(document::addPage)
        PDPageContentStream(document, page).use {
          it.setNonStrokingColor(colour)
          // Leaves a 10-point unpainted border: on the 200 by 100 page the red fill covers 10 to
          // 190 across and 10 to 90 down.
          it.addRect(10f, 10f, size.width - 20, size.height - 20)
          it.fill()
        }
      }
      document.save(file)
    }
  }.path

  private fun call(method: (TestPromise) -> Unit) = TestPromise().also(method)

  @Test
  fun rendersEachPageAsAJpegDataUri() {
    // openPdf resolves with the page count, 2 here.
    assertEquals(2, call { module.openPdf(pdf(), it) }.value)
    for ((index, page) in pages.withIndex()) {
      val uri = call { module.convertPdfToImages(index.toDouble(), it) }.value as String
      assertTrue(uri.startsWith("data:image/jpeg;base64,"))
      val image = ImageIO.read(Base64.decode(uri.substringAfter(","), Base64.DEFAULT).inputStream())
      // One pixel per point: the first page must come out as a 200 by 100 image.
      assertEquals(page.first.width.toInt() to page.first.height.toInt(), image.width to image.height)
      // JPEG is lossy: only the top bits are compared. The margin is unpainted.
      assertEquals(page.second.rgb and 0xE0E0E0, image.getRGB(image.width / 2, image.height / 2) and 0xE0E0E0)
      // Pixel (2, 2) lies inside the 10-point margin, so once masked it must read as white; the
      // mask also drops alpha.
      assertEquals(0xE0E0E0, image.getRGB(2, 2) and 0xE0E0E0)
    }
  }

  @Test
  fun reportsEachErrorByItsCode() {
    // A missing file and a file that is not a PDF give different codes.
    assertEquals("PDF_NOT_FOUND", call { module.openPdf(folder.root.path + "/missing.pdf", it) }.code)
    val notPdf = folder.newFile("notes.pdf").apply { writeText("not a PDF") }
    assertEquals("PDF_PAGE_COUNT_ERROR", call { module.openPdf(notPdf.path, it) }.code)
    // Both opens above failed, so no PDF is loaded yet.
    assertEquals("PDF_NOT_LOADED", call { module.convertPdfToImages(0.0, it) }.code)
    module.openPdf(pdf(), TestPromise())
    // Index 2 is one past the last of the two pages.
    assertEquals("PAGE_INDEX_OUT_OF_BOUNDS", call { module.convertPdfToImages(2.0, it) }.code)
    // After releasePdf, pages can no longer be rendered, just as before any open.
    module.releasePdf()
    assertEquals("PDF_NOT_LOADED", call { module.convertPdfToImages(0.0, it) }.code)
  }
}
