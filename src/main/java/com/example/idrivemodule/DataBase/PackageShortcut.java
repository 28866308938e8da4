/*
 * Plain row object: deletes match on itemId, and packageName may be null.
 */
package com.example.idrivemodule.DataBase;

public final class PackageShortcut {
   public int itemId = 0;

   public String packageName;

  public PackageShortcut(final int itemId, final String packageName) {
    this.itemId = itemId;
    this.packageName = packageName;
  }
}
