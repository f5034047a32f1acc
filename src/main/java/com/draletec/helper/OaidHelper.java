/*
 * Fetches the device OAID through MdidSdkHelper. getOaid creates a new listener instance, starts
 * the SDK with it and waits up to 100 ms on a semaphore that OnSupport releases. Whatever oaid
 * holds after the wait is stored in cachedOaid and returned, and any value listed in invalidOaids
 * becomes null. initLibrary is a separate call that initialises JLibrary with the application
 * context and logs any failure instead of throwing.
 */
package com.draletec.helper;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class OaidHelper implements IIdentifierListener {

  private static final String TAG = "c";
  // An all-zero OAID means the identifier is not available
  private static String[] invalidOaids = {"00000000-0000-0000-0000-000000000000"};
  /**
   * Starts with no permits, so tryAcquire waits until OnSupport releases one or the timeout
   * passes.
   */
  private Semaphore oaidLatch = new Semaphore(0);

  private String oaid;

  private static String cachedOaid = null;

  public static void initLibrary(Context ctx) {
    try {
      JLibrary.InitEntry(ctx.getApplicationContext());
    } catch (Exception ex) {
      Log.e(TAG, "Unable init OAID lib. " + ex.getMessage());
    }
  }

  /**
   * Returns null if the callback has not come within 100 ms, if it gave no ID, or if the ID is
   * listed as invalid. The result of tryAcquire is ignored, InterruptedException reaches the
   * caller, and cachedOaid is overwritten on every call, with null too.
   */
  public static String getOaid(Context ctx) throws InterruptedException {
    OaidHelper oaidHelper = new OaidHelper();
    int errCode = oaidHelper.requestOaid(ctx);
    Log.e(TAG , " get errorCode = "+ errCode);

    // Wait briefly for the asynchronous OnSupport callback
    oaidHelper.oaidLatch.tryAcquire(100, TimeUnit.MILLISECONDS);
    cachedOaid = oaidHelper.oaid;
    if (cachedOaid != null && Arrays.asList(invalidOaids).contains(cachedOaid)) {
      cachedOaid = null;
    }
    return cachedOaid;
  }

  private int requestOaid(Context ctx) {
    return MdidSdkHelper.InitSdk(ctx, true, this);
  }

  @Override
  public void OnSupport(boolean invoked, IdSupplier idSupplier) {
    // release runs whether or not an ID was obtained, so a negative callback ends the wait early.
    if (invoked && idSupplier != null) {
      oaid = idSupplier.getOAID();
    }
    oaidLatch.release();
  }

}
