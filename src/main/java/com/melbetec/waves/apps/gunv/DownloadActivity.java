package com.melbetec.waves.apps.gunv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.melbetec.waves.apps.gunv.db.MetaDBHelper;
import com.melbetec.waves.apps.gunv.db.VWKoshHelper;
import com.melbetec.waves.apps.gunv.utils.Analytics;
import com.melbetec.waves.apps.gunv.utils.CommonUtils;
import com.melbetec.waves.apps.gunv.utils.GuiUtils;
import com.melbetec.waves.apps.gunv.utils.NetUtils;
import com.melbetec.waves.apps.gunv.vo.VWRespVO;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.simpleframework.xml.core.Persister;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DownloadActivity extends AppCompatActivity {

  // Content Delivery Server "Vayu" Signature.
  // Decimal Format: 86, 65, 89, 85, 87, 65, 86, 101, -1, 0, -20, 0, -118, 0, -108, 0, 86, 87, 75, 48, 115, 72, 0, 2
  // Hex Format: 56 41 59 55 57 41 56 65 FF 00 EC 00 8A 00 94 00 56 57 4B 30 73 48 00 02
  private final static byte[] VW_SIGN = {86, 65, 89, 85, 87, 65, 86, 101, -1, 0, -20, 0, -118, 0, -108, 0, 86, 87, 75, 48, 115, 72, 0, 2};
  // Reference to Report Analytics
  private Analytics analytics = null;
  // Server URL to Download the Kosh
  private String strUrl = null;
  // Device ID for this Application 's Installation
  private String deviceID = null;
  // Information about the Kosh Details (obtained from the Server)
  private final SparseArray<KoshVersionInfo> vwAvailKosh = new SparseArray<>(4);
  // Progress Dialog for Communicating with the User
  private ProgressDialog progDial = null;
  // True if at least one Kosh has been Downloaded or Deleted
  private boolean hasDownloaded = false;
  // Reference to the Meta DB representing Kosh's details for the Local GUI
  private MetaDBHelper vwDBMeta = null;

  // GUI Resources for Creating the GUI List
  private LayoutInflater layInf = null;
  // Root Layout for the GUI List
  private ViewGroup root = null;
  // Selected Koshes for Various Options / Actions
  private Integer[] dnList = null;


  /**
   * Remove the Given Kosh
   * @param bKOSH Kosh's index in the Enum
   * @return True for Success, False Otherwise
   */
  private boolean deleteResources(int bKOSH) {
    boolean ret = VWKoshHelper.cleanup(VWKoshHelper.GranthKosh.values()[bKOSH]);
    if (ret) {
      vwDBMeta.publishMetaInfo(bKOSH, 0, -1);
    }
    return ret;
  }

  /**
   * GET REGISTRATION / KOSH Details Exchange format<br>
   * Signature (24 Constant bytes)<br>
   * Device ID (32 bytes)<br>
   * Command Type (4 bytes)<br>
   * Registration Info Len (1 bytes)<br>
   * Registration Info (var bytes)<br>
   * OR<br>
   * Kosh Index (1 bytes)<br>
   */
  public enum EXEC_CMD {
    KOSH,
    KDeL,
    REgD
  }

  /**
   * Initiate the  Download
   * @param view View Triggering the Event
   */
  public void initDownload(View view) {
    if ( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      dnList = resolveSelected();
      if (dnList != null && dnList.length > 0) {
        permissionsAndDisclaimer();
      } else {
        Toast.makeText(this, R.string.gui_msg_no_download, Toast.LENGTH_LONG).show();
      }
    } else {
      CommonUtils.showErrorDialog_Finish(this, R.string.app_name,
          R.string.gui_msg_no_sd_card);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set UI
    setContentView(R.layout.download_screen);
    // Reference to Analytics
    analytics = Analytics.getInstance(this);
    // Reference to the Server Download URL (from the Resources)
    strUrl = getResources().getString(R.string.app_server_url);
    // Allocate Resources for the Custom List
    root = findViewById(R.id.dn_vw_list);
    layInf = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    // Get Reference to the Meta DB Reference
    vwDBMeta = new MetaDBHelper(this);
    // Fetch and Set the Preference for the Device ID
    SharedPreferences SP = getSharedPreferences(GNConstants.VAYU_META, MODE_PRIVATE);
    deviceID = SP.getString(GNConstants.REG_ID, null);
    if (deviceID == null) {
      // No Device ID stored yet, generate one
      deviceID = CommonUtils.generateDeviceID(DownloadActivity.this);
      if (deviceID != null) {
        SharedPreferences.Editor SPEdit = SP.edit();
        SPEdit.putString(GNConstants.REG_ID, deviceID);
        SPEdit.apply();
      }
    }
    // Initiate Background Task to Fetch the Details about the Koshes in the Server
    if (NetUtils.isNetworkAvailable(this)) {
      if(!SP.getBoolean(GNConstants.REG_OK, false)) {
        // No Activation Done on the Current Device
        String req = CommonUtils.composeRegXML(deviceID);
        KoshInfoTask kt = new KoshInfoTask(EXEC_CMD.REgD, req);
        //noinspection unchecked
        kt.execute(0);
      } else {
        KoshInfoTask kt = new KoshInfoTask(EXEC_CMD.KOSH, null);
        //noinspection unchecked
        kt.execute(0);
      }
    } else {
      // Show Error Dialog for No Network Connection
      CommonUtils.showErrorDialog_Finish(this, R.string.gui_title_net_error,
          R.string.gui_msg_net_error);
    }
  }

  /*
   * Code pertaining to the Local Options Menu
   */

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.action_adv_search, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_search_help:
        Intent intent = new Intent(this, HelpActivity.class);
        // Provide the File Name of the Help
        intent.putExtra(HelpActivity.HELP_TOPIC, "manage.html");
        startActivity(intent);
        break;
      default:
        // don't know what to do so let the system handle the option selection.
    }
    return super.onOptionsItemSelected(item);
  }

  private void closeProgressDialog() {
    if (progDial != null && progDial.isShowing()) {
      progDial.dismiss();
    }
  }

  private void permissionsAndDisclaimer() {
    AlertDialog.Builder builder;
    // Add the buttons
    builder = new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(R.string.gui_title_disclaimer)
        .setMessage(R.string.gui_msg_begin_download)
        .setPositiveButton("Download", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            KoshDownloadTask kt = new KoshDownloadTask();
            kt.execute(dnList);
          }
        })
        .setNegativeButton("Later", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
          }
        });
    // Create the AlertDialog
    AlertDialog alertDialog = builder.create();
    // Show the Dialog
    alertDialog.show();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {

    // If request is cancelled, the result arrays are empty.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      switch (requestCode) {
        case 221:
          // Download Authorized
          permissionsAndDisclaimer();
          break;
      }
    } else {
      // Full Permission Not Granted
      GuiUtils.showInfoDialog(this, "Okay", R.string.gui_title_no_access,
          R.string.gui_msg_no_access);
    }
  }

  private void updateProgressDialog(int priVal, int secVal) {
    progDial.setProgress(priVal);
    progDial.setSecondaryProgress(secVal);
  }

  @Override
  protected void onDestroy() {
    closeProgressDialog();
    super.onDestroy();
  }

  /*
   * Kosh Download Code, For Downloading the GZipped Kosh File
   */
  private class KoshDownloadTask extends AsyncTask<Integer, Integer, BitSet> {
    // Total Kosh Size (From Server Info)
    long koshSize = 1;
    // Length Already Read
    long totRead = 0;
    int secPgrs;

    @Override
    protected void onPreExecute() {
      // Allocate Progress Dialog
      progDial = new ProgressDialog(DownloadActivity.this);
      progDial.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      progDial.setCancelable(false);
      progDial.setMax(100);
      progDial.setTitle("Status");
      progDial.setMessage("Downloading ... ");
      progDial.show();
    }

    @Override
    protected BitSet doInBackground(Integer... bKoshArr) {
      secPgrs = 100 / (bKoshArr.length + 1);
      BitSet statArr = new BitSet(bKoshArr.length);
      statArr.set(bKoshArr.length);
      OkHttpClient client = new OkHttpClient();
      for (int ii = 0; ii < bKoshArr.length; ii++) {
        int bKosh = bKoshArr[ii];
        KoshVersionInfo kvi =  vwAvailKosh.get(bKosh);
        // Populate Download URLs
        List<VWRespVO.URI> vwURL = kvi.kosh.urls;
        // Total Kosh Size (Expected)
        koshSize = kvi.rawSizeOnServer;
        for (VWRespVO.URI uri : vwURL) {
          String info = kvi.kosh.id + " : " + uri.host;
          byte[] buff = Base64.decode(uri.url, Base64.DEFAULT);
          String url = new String(buff);
          Request request = new Request.Builder().url(url).build();
          int attempt = 3;
          while (true) {
            // Get the Http Response Object, closed on every way out
            try (Response httpResponse = FirebasePerfOkHttpClient.execute(client.newCall(request))) {
              // Verify if HTTP Connection is OK
              if (!httpResponse.isSuccessful()) {
                // Failed / Rejected by the Server
                break;
              }
              // Extract the File Stream
              InputStream inStr = httpResponse.body().byteStream();
              // Download Responce
              String md5 = gzIn(inStr, bKosh);
              // Verify File Size and MD5 Checksum
              if (koshSize == totRead && md5.equalsIgnoreCase(kvi.kosh.md5)) {
                // Publish Kosh Versions Info into Meta Database
                vwDBMeta.publishMetaInfo(bKosh, kvi.verOnServer,
                    kvi.rawSizeOnServer);
                // Unlock the Kosh Files in the DB
                VWKoshHelper.unlockKosh( DownloadActivity.this, true, VWKoshHelper
                    .GranthKosh.values()[bKosh]);
                // Update the Main and Secondary Progress Bar
                publishProgress(secPgrs += (100 / (bKoshArr.length + 1)));
                statArr.set(ii);
                analytics.downloadEvent(Analytics.DE_A_DOWNLOAD, info);
                break;
              } else {
                // Retry the same URL a limited number of times
                attempt--;
                analytics.downloadEvent(Analytics.DE_A_RETRY, info);
                if (attempt <= 0) {
                  break;
                }
              }
            } catch (IOException ioErr) {
              ioErr.printStackTrace();
              break;
            } catch (RuntimeException kEx) {
              kEx.printStackTrace();
              break;
            } catch (NoSuchAlgorithmException nsa) {
              nsa.printStackTrace();
              break;
            } catch (Error err) {
              if (!statArr.get(ii)) {
                analytics.downloadEvent(Analytics.DE_A_FAILED, info);
                throw err;
              }
              break;
            }
          }
          // Stop at the first URL that delivered the Kosh
          if (statArr.get(ii)) {
            break;
          }
          analytics.downloadEvent(Analytics.DE_A_FAILED, info);
        }
      }
      return statArr;
    }

    @Override
    protected void onPostExecute(BitSet results) {
      if (results.isEmpty() || results.cardinality() == 1) {
        CommonUtils.showErrorDialog_Finish(DownloadActivity.this, R.string.gui_title_download,
            R.string.gui_msg_download_failed);
      } else {
        displayKoshes();
        hasDownloaded = true;
        if (results.cardinality() == results.length()) {
          // Normal Success
          GuiUtils.showInfoDialog(DownloadActivity.this, "Okay", R.string.gui_title_download,
              R.string.gui_msg_download_ok);
        } else {
          // Partial Download State
          GuiUtils.showInfoDialog(DownloadActivity.this, "Okay", R.string.gui_title_download,
              R.string.gui_msg_download_partial);
        }
      }
      closeProgressDialog();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
      int progress = (int) ((totRead * 100) / koshSize);
      updateProgressDialog(progress, secPgrs);
    }

    private String gzIn(InputStream in, int koshIndex) throws IOException, NoSuchAlgorithmException {
      MessageDigest md = MessageDigest.getInstance("MD5");
      GZIPInputStream gzInStr = new GZIPInputStream(new BufferedInputStream(in));
      FileOutputStream fop = new FileOutputStream(VWKoshHelper.getKoshPath(VWKoshHelper.GranthKosh
          .values()
          [koshIndex]));
      byte[] buffer = new byte[1024 * 4];
      long mul = koshSize / 100;
      long thresh = 0;
      totRead = 0;
      int len;
      try {
        while ((len = gzInStr.read(buffer)) >= 0) {
          fop.write(buffer, 0, len);
          md.update(buffer, 0, len);
          totRead += len;
          if (totRead / mul > thresh) {
            thresh++;
            publishProgress(secPgrs);
          }
        }
      } finally {
        gzInStr.close();
        fop.close();
      }
      BigInteger bi = new BigInteger(1, md.digest());
      // all 32 hex digits, leading zeros kept
      return String.format("%032x", bi);
    }
  }

  /**
   * Fetch Kosh Details, Register the Device or Notify a Deletion with the Server
   */
  private class KoshInfoTask extends AsyncTask<Integer, Void, Boolean> {
    private ProgressDialog progDial = null;
    private final EXEC_CMD exCmd;
    private final String regPack;

    private KoshInfoTask(EXEC_CMD exCmd, String regPack) {
      this.exCmd = exCmd;
      this.regPack = regPack;
    }

    private int packetSize() {
      // Signature(24) + Device ID (32) + Command Type (4)
      int len =  24 + 32 + 4;
      if (exCmd == EXEC_CMD.REgD) {
        len += 1 + regPack.length();
      } else {
        // + Kosh ID (1 Byte)
        len += 1;
      }
      return len;
    }

    @Override
    protected void onPreExecute() {
      if(exCmd != EXEC_CMD.KDeL) {
        // Allocate Progress Dialog
        progDial = new ProgressDialog(DownloadActivity.this);
        progDial.setCancelable(false);
        progDial.setMessage("Fetching Details ... ");
        progDial.show();
        vwAvailKosh.clear();
      }
    }

    @Override
    protected Boolean doInBackground(Integer... bKOSH) {
      // Declare the Packet
      byte[] sendPack = new byte[packetSize()];
      // Copy VicharWave Signature
      System.arraycopy(VW_SIGN, 0, sendPack, 0, 24);
      // Populate Device ID
      System.arraycopy(deviceID.getBytes(), 0, sendPack, 24, 32);
      // Populate Execution Command in Next Byte
      System.arraycopy(exCmd.toString().getBytes(), 0, sendPack, 56, 4);
      if (exCmd == EXEC_CMD.REgD) {
        // Populate Registration Information Buffer
        sendPack[60] = (byte) regPack.length();
        System.arraycopy(regPack.getBytes(), 0, sendPack, 61, regPack.length());
      } else {
        // Kosh Index
        sendPack[60] = (byte) (bKOSH[0] & 0xFF);
      }
      OkHttpClient client = new OkHttpClient();
      RequestBody body = RequestBody.create(null, sendPack);
      Request request = new Request.Builder().url(strUrl).post(body).build();
      // Get the Http Response Object, closed on every way out
      try (Response httpResponse = FirebasePerfOkHttpClient.execute(client.newCall(request))) {
        // Verify if HTTP Connection is OK
        if (httpResponse.isSuccessful()) {
          // Extract the File Stream
          InputStream inStr = httpResponse.body().byteStream();
          // Skip the Header Part (Not Used)
          readResponce(inStr, 16);
          // Extract the 4 char execution command Tag
          byte[] tag = readResponce(inStr, 4);
          String execHeader = new String(tag);
          if (exCmd == EXEC_CMD.KOSH || exCmd == EXEC_CMD.REgD) {
            // The Response is a Gzipped XML
            if (exCmd.toString().equals(execHeader)) {
              peelCheat(inStr); //Extract the Mask Structure
              GZIPInputStream gzInStr = new GZIPInputStream(new BufferedInputStream(inStr));
              Persister serializer = new Persister();
              // Extract Kosh Version ID Info
              VWRespVO readData = serializer.read(VWRespVO.class, gzInStr);
              for (VWRespVO.Kosh kosh :  readData.kosh) {
                vwAvailKosh.append(kosh.code, new KoshVersionInfo(kosh));
              }
              gzInStr.close();
              return true;
            }
          }
        }
        // Report the Failed Request
        analytics.downloadEvent(Analytics.DE_A_KOSH, String.valueOf(httpResponse.code()));
      } catch (IOException ioErr) {
        ioErr.printStackTrace();
      } catch (Exception exErr) {
        exErr.printStackTrace();
      }
      return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
      if(result) {
        switch (exCmd) {
          case KOSH:
            // Display Koshes for Update / Download
            displayKoshes();
            break;
          case REgD:
            // Store Response into Preference
            registrationCommit();
            displayKoshes();
            break;
          default:
            break;
        }
      } else if (exCmd != EXEC_CMD.KDeL) {
        CommonUtils.showErrorDialog_Finish(DownloadActivity.this, R.string.gui_title_net_error,
            R.string.gui_msg_net_error);
      }
      if (progDial != null) {
        progDial.dismiss();
      }
    }
  }


  private void peelCheat(InputStream inStr) throws IOException{
    //Extract the Mask Structure, each part read whole
    byte[] cheat = readResponce(inStr, 8);
    readResponce(inStr, (cheat[5] & 0x1F) + 1);
  }

  private byte[] readResponce(InputStream inStr, int expected) throws IOException {
    byte[] readData = new byte[expected];
    int totalRead = 0;
    int len = 0;
    while (totalRead < expected && (len = inStr.read(readData, totalRead, expected - totalRead))
        >= 0) {
      totalRead += len;
    }
    return readData;
  }

  private void registrationCommit() {
    SharedPreferences vwPref = getSharedPreferences(GNConstants.VAYU_META, MODE_PRIVATE);
    SharedPreferences.Editor vwPrefEdit = vwPref.edit();
    vwPrefEdit.putBoolean(GNConstants.REG_OK, true);
    vwPrefEdit.apply();
  }

  private void displayKoshes() {
    root.removeAllViews();
    // Fetch Data from DB
    SQLiteDatabase data = vwDBMeta.getReadableDatabase();
    String rawQuery = "SELECT * FROM kosh_meta ORDER BY _id";
    Cursor vwCurse = data.rawQuery(rawQuery, null);
    while (vwCurse.moveToNext()) {
      int koshIdDev = vwCurse.getInt(0);
      // Get Kosh Name from the Database
      String koshName = vwCurse.getString(2);
      // Get Kosh Version
      float koshVerDev = vwCurse.getFloat(3);
      // Get Kosh File Size
      long koshSzDev = vwCurse.getLong(4);
      // Kosh 0 present in the Server is not listed, only its device version is recorded
      if (koshIdDev != 0 || vwAvailKosh.indexOfKey(koshIdDev) < 0) {
        // Populate Kosh Details in the Custom List
        View v = layInf.inflate(R.layout.download_items, null);
        // Get Reference to the Check Box
        CheckBox cbDn = v.findViewById(R.id.dn_kosh_id);
        // Kosh Name
        cbDn.setText(koshName);
        // Get Reference to the Description Textview
        TextView koshSum = v.findViewById(R.id.dn_kosh_summ);
        // Get Reference to the Size Textview
        TextView koshSz = v.findViewById(R.id.dn_kosh_size);
        if (vwAvailKosh.indexOfKey(koshIdDev) >= 0) {
          KoshVersionInfo kvi = vwAvailKosh.get(koshIdDev);
          kvi.cb = cbDn;
          int txtColId;
          String isAvail = "Ver. Device: " + koshVerDev + "\t Server: " + kvi.verOnServer;
          boolean isCheck = false;
          if (koshVerDev == 0) {
            // Kosh Not Available Locally
            txtColId = ContextCompat.getColor(this, R.color.fman_download);
            isAvail += "\t[Download]";
            isCheck = true;
          } else if (koshVerDev != kvi.verOnServer || koshSzDev != kvi.rawSizeOnServer || (koshIdDev
              == 1 && vwAvailKosh.get(0).verOnDevice != vwAvailKosh.get(0).verOnServer)) {
            // Kosh Not Updated
            txtColId = ContextCompat.getColor(this, R.color.fman_update);
            isAvail += "\t  [Update]";
            isCheck = true;
          } else {
            // Kosh Locally Available
            txtColId = ContextCompat.getColor(this, R.color.fman_ok);
            isAvail += "\t      [OK]";
            isCheck = false;
          }
          // Kosh Ready Checked State
          cbDn.setChecked(isCheck);
          // Kosh Size Details
          koshSz.setText((kvi.gzFileSize < 1 ? kvi.gzFileSize*1000 + " KB" : kvi.gzFileSize + " " +
              "MB"));
          // Kosh Description
          koshSum.setText(isAvail);
          cbDn.setTextColor(txtColId);
          koshSz.setTextColor(txtColId);
          koshSum.setTextColor(txtColId);
        } else {
          // Kosh Not Available on the Server
          cbDn.setEnabled(false);
          koshSz.setEnabled(false);
          koshSum.setEnabled(false);
        }
        root.addView(v);
      } else {
        vwAvailKosh.get(koshIdDev).verOnDevice = koshVerDev;
      }
    }
    vwCurse.close();
    if (data.isOpen()){ data.close(); }
  }

  private Integer[] resolveSelected() {
    KoshVersionInfo baseKvi = null;
    ArrayList<Integer> dnList = new ArrayList<>();
    for (int kvii = 0; kvii < vwAvailKosh.size(); kvii++) {
      int key = vwAvailKosh.keyAt(kvii);
      KoshVersionInfo kvi = vwAvailKosh.get(key);
      if (kvi.koshID == 0) {
        baseKvi = kvi;
      } else if (kvi.cb.isChecked()) {
        if (kvi.koshID == 1) {
          // Kosh 1 is handled together with Kosh 0
          dnList.add(baseKvi.koshID);
          dnList.add(kvi.koshID);
        } else {
          dnList.add(kvi.koshID);
        }
      }
    }
    return dnList.toArray(new Integer[dnList.size()]);
  }

  public void onDelete(View view) {
    final Integer[] delList = resolveSelected();
    if (delList != null && delList.length > 0) {
      AlertDialog.Builder builder = null;

      // Add the buttons
      builder = new AlertDialog.Builder(this)
          .setIcon(android.R.drawable.ic_dialog_alert)
          .setTitle(R.string.gui_title_delete)
          .setMessage(R.string.gui_msg_delete)
          .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              boolean vwDelok = false;
              for (Integer kosId : delList) {
                boolean isOK = deleteResources(kosId);
                vwDelok = vwDelok | isOK;
                if (kosId > 0 && isOK) {
                  KoshInfoTask kt = new KoshInfoTask(EXEC_CMD.KDeL, null);
                  //noinspection unchecked
                  kt.execute(kosId);
                }
              }
              if (vwDelok) {
                hasDownloaded = true;
                // Display Koshes for Update / Download
                displayKoshes();
              }
            }
          })
          .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.dismiss();
            }
          });

      // Create the AlertDialog
      AlertDialog alertDialog = builder.create();

      // Show the Dialog
      alertDialog.show();
    } else {
      Toast.makeText(DownloadActivity.this, "No files selected for Deletion", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onBackPressed() {
    if (hasDownloaded) {
      setResult(RESULT_OK);
      finish();
    } else {
      super.onBackPressed();
    }
  }

  private class KoshVersionInfo {
    private final VWRespVO.Kosh kosh;
    private CheckBox cb;
    final int koshID;
    final float verOnServer;
    final float gzFileSize;
    final long rawSizeOnServer;
    private float verOnDevice;

    private KoshVersionInfo(VWRespVO.Kosh kosh) {
      this.kosh = kosh;
      this.koshID = kosh.code;
      this.verOnServer = kosh.version;
      this.gzFileSize = kosh.sizeZip;
      this.rawSizeOnServer = kosh.sizeDB;
    }
  }
}
