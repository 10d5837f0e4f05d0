/*
 * Declares the PDF module's two promise-based methods that JavaScript can call, for a subclass to
 * implement; MelbeLiaModuleTest shows openPdf resolving to the page count and convertPdfToImages
 * to a JPEG data URI.
 */
package com.melbelia;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeMelbeLiaSpec extends ReactContextBaseJavaModule implements TurboModule {
  public NativeMelbeLiaSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public abstract void openPdf(String pdfPath, Promise promise);

  @ReactMethod
  public abstract void convertPdfToImages(double pageIndex, Promise promise);
}
