/*
 * Supplies the app's React packages: each getPackages call builds a new list with the core
 * MainReactPackage first, then the four module packages. The constructor does not keep its host.
 */
package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;
import com.melbelia.MelbeLiaPackage;
import com.minofen.MinoFenPackage;
import com.norvotra.NorvoTraPackage;
import com.quasatia.QuasaTiaPackage;
import java.util.ArrayList;
import java.util.Arrays;

public class PackageList {
  public PackageList(ReactNativeHost reactNativeHost) {}

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new MainReactPackage(),
      new MinoFenPackage(),
      new MelbeLiaPackage(),
      new NorvoTraPackage(),
      new QuasaTiaPackage()
    ));
  }
}
