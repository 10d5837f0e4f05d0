package com.melbelia

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Base64
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import java.io.ByteArrayOutputStream
import java.io.File

@ReactModule(name = MelbeLiaModule.NAME)
class MelbeLiaModule(reactContext: ReactApplicationContext) :
  NativeMelbeLiaSpec(reactContext) {

  companion object {
    const val NAME = "MelbeLia"
  }

  /**
   * Kept open alongside the renderer because PdfRenderer reads pages from this descriptor until it
   * is closed.
   */
  private var parcelFileDescriptor: ParcelFileDescriptor? = null

  private var pdfRenderer: PdfRenderer? = null

  /**
   * Close any previously opened PDF files
   */
  private fun closePdf() {
    // The renderer is closed before its descriptor, since it still reads from it.
    try {
      pdfRenderer?.close()
      parcelFileDescriptor?.close()
    } catch (e: Exception) {
      // Failures while closing are ignored
    } finally {
      // Fields are nulled even if closing threw, so a later call never reuses a half-closed
      // renderer.
      pdfRenderer = null
      parcelFileDescriptor = null
    }
  }

  override fun getName(): String {
    return NAME
  }

  /**
   * Open a PDF from a content:// URI or an absolute file path
   * @param pdfPath The content:// URI or absolute file path
   * @param promise Promise to resolve with page count or reject with error
   */
  override fun openPdf(pdfPath: String, promise: Promise) {
    try {
      // Close any previously opened PDF
      closePdf()
      
      // Handle both content:// URIs and absolute file paths
      val uri = Uri.parse(pdfPath)

      val parsedFileDescriptor: ParcelFileDescriptor? = if (uri.scheme == "content") {
        reactApplicationContext.contentResolver.openFileDescriptor(uri, "r")
      } else {
        val file = File(pdfPath)
        if (file.exists()) {
          ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        } else {
          promise.reject("PDF_NOT_FOUND", "PDF file not found at path: $pdfPath")
          return
        }
      }

      if (parsedFileDescriptor != null) {
        // Stored before PdfRenderer is built so closePdf can still release the descriptor if
        // construction throws.
        parcelFileDescriptor = parsedFileDescriptor

        val renderer = PdfRenderer(parsedFileDescriptor)
        pdfRenderer = renderer

        // Return page count immediately after successful opening
        promise.resolve(renderer.pageCount)
      } else {
        promise.reject("PDF_OPEN_FAILED", "Unable to open PDF at path: $pdfPath")
      }
    } catch (e: Exception) {
      promise.reject("PDF_PAGE_COUNT_ERROR", "Failed to get page count", e)
    }
  }

  /**
   * Release the PDF renderer and file descriptor resources
   */
  @ReactMethod
  fun releasePdf() {
    closePdf()
  }

  /**
   * Convert a specific PDF page to image
   * @param pageIndex The page number (0-indexed)
   * @param promise Promise to resolve with base64 image data or reject with error
   */
  override fun convertPdfToImages(pageIndex: Double, promise: Promise) {
    val renderer = pdfRenderer
    
    if (renderer == null) {
      promise.reject("PDF_NOT_LOADED", "PDF is not loaded. Call openPdf() first.")
      return
    }

    try {
      // Only the upper bound is checked here; a negative index fails in openPage and is reported
      // as a conversion error. A fractional index is truncated, so 2.7 renders page 2.
      if (pageIndex >= renderer.pageCount) {
        promise.reject("PAGE_INDEX_OUT_OF_BOUNDS", "Page index is out of range.")
          return
      }

      // PdfRenderer allows one open page at a time, so the page is closed before the next call can
      // open another.
      val page = renderer.openPage(pageIndex.toInt())
      
      val bitmap: Bitmap
      try {
        // Create and render bitmap
        bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
        // JPEG has no alpha channel, so the page is drawn on white.
        bitmap.eraseColor(Color.WHITE)
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
      } finally {
        page.close()
      }

      // Convert to base64
      val outputStream = ByteArrayOutputStream()
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
      val byteArray = outputStream.toByteArray()
      // NO_WRAP keeps the data URI on one line without embedded newlines.
      val encoded = Base64.encodeToString(byteArray, Base64.NO_WRAP)

      promise.resolve("data:image/jpeg;base64,$encoded")
    } catch (e: Exception) {
      promise.reject("PDF_CONVERSION_ERROR", "Unexpected error while converting PDF", e)
    }
  }
}
