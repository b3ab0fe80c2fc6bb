/*
 * Loads replacement native-library and dex patches at startup, falling back to the bundled library
 * and a bundled dex when no usable patch exists. init copies and loads the bundled dex from
 * assets, then reads a JSON patch description from shared preferences. parsePatch splits that
 * description into one dex entry and one so entry, and applyPatches loads each file after hash and
 * version-signature checks or downloads it for a later start. Outcomes are kept as short string
 * codes in resultMap. At the end of init a boolean is written to preferences so that, after a
 * failure, the next start skips the patches.
 */
package com.tencent.ysdk.framework.hotfix.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.tencent.ysdk.framework.hotfix.PatchInfo;
import com.tencent.ysdk.framework.hotfix.libs.AssetCopier;
import com.tencent.ysdk.framework.hotfix.libs.HashUtil;
import com.tencent.ysdk.libware.download.Downloader;
import com.tencent.ysdk.libware.encrypt.EncryptUtil;
import com.tencent.ysdk.libware.file.ChannelLog;
import com.tencent.ysdk.libware.util.MathHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton from getInstance; init fills its state once, and getPatchState and
 * getResultMap read it afterwards.
 */
public class PatchManager {
	public static final String TAG = "YSDK Fix";
	public static final String ManagerTAG = "YSDK_DOCTOR";
	public static final String DEFAULT_FIX_CLASS_NAME = "com.tencent.ysdk.framework.hotfix.impl.Fix";
	public static final String FIX_CLASS_NAME = "com.tencent.ysdk.framework.hotfix.FixInfo";
	/**
	 * volatile so that the double-checked locking in getInstance never hands another thread a
	 * reference to a partly constructed object.
	 */
	private static volatile PatchManager instance = null;
	private Context context = null;
	private SharedPreferences prefs = null;

	private PatchInfo dexPatch = null;
	private boolean dexPatchFailed = false;
	private PatchInfo soPatch = null;

	/**
	 * True when a patched so fails its version check or fails to link, or when the stored
	 * preference says so; init then loads only the bundled library, and getPatchState returns 4.
	 */
	private boolean mShouldSkipLoadPatchSoNextTime = false;
	private boolean mLoadDefaultDexIsOK = false;

	public static long startTime = 0;

	/**
	 * Filled under the keys defaultDex, hasFix, skipFix, parsePatch, loadSo, loadJar and loadFix;
	 * later writes to the same key replace earlier ones.
	 */
	private HashMap resultMap = new HashMap();

	private boolean initialized = false;

	public static PatchManager getInstance() {
		if (instance == null) {
			synchronized (PatchManager.class) {
				if (instance == null) {
					instance = new PatchManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Reads one key from a properties file in the app's assets. A null context, an absent or empty
	 * key, or an IOException all return defaultValue; otherwise the trimmed value is returned, so
	 * "YSDK_LOG_LEVEL= 3 " gives "3".
	 */
	private String readConfigFromFile(String fileName, String fieldName, String defaultValue) {
		if (getContext() == null) {
			ChannelLog.e(TAG, "readConfigFromFile context is null");
			return defaultValue;
		}
		Properties p = new Properties();
		InputStream in = null;
		String retval = defaultValue;
		try {
			in = getContext().getResources().getAssets().open(fileName);
			p.load(in);
			// The "" default sends an absent key and an empty value down the same default branch.
			String strVal = p.getProperty(fieldName, "");
			if (strVal == null || strVal.length() == 0) {
				ChannelLog.d(TAG, "no key: " + fieldName);
				retval = defaultValue;
			} else {
				retval = strVal.trim();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			retval = defaultValue;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return retval;
	}

	private boolean checkFileExist(String filePath) {
		ChannelLog.d(TAG, "checkFileExist");
		// check exist
		File file = new File(filePath);
		if (!file.exists()) {
			ChannelLog.d(TAG, "File not found:" + filePath);
			return false;
		} else {
			ChannelLog.d(TAG, "File exists:" + file.getAbsolutePath().toString());
			return true;
		}
	}

	private void initLogConfig(Context context) {
		String logLevel = readConfigFromFile("ysdkconf.ini", "YSDK_LOG_LEVEL", String.valueOf(1));

		String appId = readConfigFromFile("ysdkconf.ini", "QQ_APP_ID", "");
		ChannelLog.init(context, appId, logLevel);
	}

	/**
	 * Each array element becomes a PatchInfo: one whose b ends in "jar" goes to dexPatch, one
	 * ending in "so" goes to soPatch, and anything else is recorded as badFile. With two entries
	 * of the same kind the later one wins, and a JSON error stops the loop but keeps entries
	 * already assigned.
	 */
	private void parsePatch(String patchInfoStr) {
		JSONArray array;
		try {
			ChannelLog.d(patchInfoStr);
			array = new JSONArray(patchInfoStr);
			int length = array.length();

			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				PatchInfo item = new PatchInfo(jsonObject);
				if (item != null && item.b.endsWith("jar")) {
					dexPatch = item;
				} else if (item != null && item.b.endsWith("so")) {
					soPatch = item;
				} else {
					ChannelLog.e(TAG, "parsePatch bad file type");
					resultMap.put("parsePatch", "badFile");
				}
			}

		} catch (Exception e) {
			ChannelLog.e(TAG, "parsePatch exception");
			e.printStackTrace();
			resultMap.put("parsePatch", "exception");
		}
	}

	public static String getSdkVersion() {
		return "1.4.2";
	}

	public static String getSdkTag() {
		return "Tag_YSDK_1.4.2.186_1002";
	}

	/**
	 * Instantiates FixInfo by reflection and logs what testFix returns; any failure, including the
	 * class being absent, is only logged.
	 */
	private void testResult() {
		try {
			ChannelLog.d(TAG, "testResult");
			Class testClass = Class.forName(FIX_CLASS_NAME);

			Object newInstance = testClass.newInstance();
			Method method = testClass.getDeclaredMethod("testFix");
			String ret = (String) method.invoke(newInstance);
			ChannelLog.d(TAG, "YSDK DEX:" + ret);

			ChannelLog.d(TAG, "YSDK Origion Version:" + getSdkVersion());
			ChannelLog.d(TAG, "YSDK Origion Tag:" + getSdkTag());
		} catch (Exception e) {
			ChannelLog.d(TAG, "testResult Exception");
			e.printStackTrace();
		}
	}

	/**
	 * Catches Throwable because loadLibrary signals failure with UnsatisfiedLinkError, an Error
	 * that an Exception catch would miss.
	 */
	private void loadDefaultSo() {
		ChannelLog.d(TAG, "loadDefaultSo");
		try {
			System.loadLibrary("YSDK");
			ChannelLog.d(TAG, "YSDKSo module is OK");
		} catch (Throwable e) {
			e.printStackTrace();
			ChannelLog.d(TAG, "YSDKSo module is bad");
		}
	}

	/**
	 * An existing file must pass three steps in order: its hash must match HashUtil.hash(e), the
	 * hash of that value plus getSdkVersion must match d, and System.load must succeed. loadSo
	 * becomes 1 on success, 3 on a hash mismatch, 2 on a version mismatch, and 0 on a link
	 * failure. Every rejection deletes the file and loads the bundled library instead.
	 */
	private void loadPatchSo() {
		ChannelLog.d(TAG, "loadPatchSo");

		boolean shouldDownload = true;

		File soFile = new File(getSoPatchPath());
		if (soFile.exists()) {// 文件已经存在,判断md5是否一致.不一致的话,删除,立刻重新下载.一致就使用
			try {
				shouldDownload = false;
				// check 验签是否通过
				String fileMD5 = EncryptUtil.getFileHash(soFile);
				String cloudMD5 = HashUtil.hash(soPatch.e);

				if (fileMD5.equalsIgnoreCase(cloudMD5)) {
					ChannelLog.d(TAG, "file exist:" + soPatch.b);
					// Because getSdkVersion is part of the hashed input, a file whose bytes match
					// still fails here whenever the version string differs.
					String vsig = EncryptUtil.getStringHash(cloudMD5 + getSdkVersion());

					if (vsig.equalsIgnoreCase(soPatch.d)) {
						ChannelLog.d(TAG, "file is ok, try to load");
						System.load(soFile.getAbsolutePath());
						resultMap.put("loadSo", "1");
						shouldDownload = false;
					} else {
						ChannelLog.w(TAG, "file is bad, version is not good");
						shouldDownload = true;
						soFile.delete();
						loadDefaultSo();
						mShouldSkipLoadPatchSoNextTime = true;
						resultMap.put("loadSo", "2");

					}
				} else {
					ChannelLog.w(TAG, "file is bad, sig is bad");
					soFile.delete();
					loadDefaultSo();

					shouldDownload = true;
					resultMap.put("loadSo", "3");
				}
			} catch (UnsatisfiedLinkError e) {
				ChannelLog.d(TAG, "load so  is bad,so is not good");
				mShouldSkipLoadPatchSoNextTime = true;
				soFile.delete();
				loadDefaultSo();
				e.printStackTrace();
				resultMap.put("loadSo", "0");

			} catch (Exception e) {
				shouldDownload = true;
				e.printStackTrace();
				loadDefaultSo();
			}

		} else {
			ChannelLog.d(TAG, "File not found");
		}

		// Downloads to the same path that is checked above, passing the expected hash, so the file
		// is picked up on a later start.
		if (shouldDownload) {
			try {
				Downloader.getInstance().download(new URL(soPatch.c), getSoPatchPath(), HashUtil.hash(soPatch.e));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Runs the same hash and signature checks as loadPatchSo but loads through DexLoader. loadJar
	 * becomes 1 when loaded, 0 when the loader returns false or throws, 2 on a version mismatch,
	 * and 3 on a hash mismatch. Only a missing file, a hash mismatch or an exception leads to a
	 * download; a loader failure or a version mismatch deletes the file without fetching a new
	 * one.
	 */
	private void loadPatchJar() {
		ChannelLog.d(TAG, "loadPatchJar");
		boolean shouldDownload = false;
		File File = new File(getDexPatchPath());
		try {
			if (!File.exists()) {
				ChannelLog.d(TAG, "file not exist");
				shouldDownload = true;
			} else {
				// check 验签是否通过
				String fileMD5 = EncryptUtil.getFileHash(File);

				String cloudMD5 = HashUtil.hash(dexPatch.e);
				if (fileMD5.equalsIgnoreCase(cloudMD5)) {
					ChannelLog.d(TAG, "file exist:" + dexPatch.b);
					String vsig = EncryptUtil.getStringHash(cloudMD5 + getSdkVersion());
					if (vsig.equalsIgnoreCase(dexPatch.d)) {
						ChannelLog.d(TAG, "file is ok, try to load");
						/* 补丁已经准备好了，去继续加载补丁类库 */
						if (DexLoader.loadDex(context, File.getAbsolutePath(), "com.tencent.ysdk.framework.hotfix.FixInfo") == true) {
							shouldDownload = false;
							ChannelLog.d("fixResult is ok");
							resultMap.put("loadJar", "1");
						} else {
							dexPatchFailed = true;
							ChannelLog.w("fixResult is bad");
							File.delete();
							resultMap.put("loadJar", "0");
						}
					} else {
						dexPatchFailed = true;
						ChannelLog.w(TAG, "file is bad, version is not good");
						ChannelLog.w(TAG, "vsig:" + vsig);
						ChannelLog.w(TAG, "cloud vsig:" + dexPatch.d);
						File.delete();
						resultMap.put("loadJar", "2");
					}
				} else {
					ChannelLog.d(TAG, "cloud md5 is bad,cloudFileMd5:" + cloudMD5 + ";fileMd5:" + fileMD5);
					File.delete();
					shouldDownload = true;
					resultMap.put("loadJar", "3");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			dexPatchFailed = true;
			if (File.exists()) {
				File.delete();
			}
			shouldDownload = true;
			resultMap.put("loadJar", "0");
		}
		if (shouldDownload) {
			try {
				ChannelLog.d(TAG, "download new file ");
				Downloader.getInstance().download(new URL(dexPatch.c), getDexPatchPath(), HashUtil.hash(dexPatch.e));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * For each patch, field a equal to 1 or 3 loads the stored file, or downloads it when it is
	 * missing, and 2 deletes the stored file. Any other value is recorded as badUpdateType.
	 * Whenever no patched so ends up loaded, the bundled library is loaded instead.
	 */
	private void applyPatches() {
		try {
			if (soPatch != null) {
				String filePath = getSoPatchPath();
				if (1 == soPatch.a || 3 == soPatch.a) {
					if (checkFileExist(filePath)) {
						loadPatchSo();
					} else {
						ChannelLog.e(TAG, "file not exist");
						loadDefaultSo();
						// download
						String md5 = HashUtil.hash(soPatch.e);
						Downloader.getInstance().download(new URL(soPatch.c), filePath, md5);
					}
				} else if (2 == soPatch.a) {
					File file = new File(filePath);
					file.delete();
					loadDefaultSo();
				} else {
					ChannelLog.e(TAG, "unknow file update type:" + soPatch.a);
					loadDefaultSo();
					resultMap.put("loadFix", "badUpdateType:" + soPatch.a);
				}
			} else {
				ChannelLog.d(TAG, "not so fix");
				loadDefaultSo();
			}

			ChannelLog.d(TAG, "mLoadDefaultDexIsOK:" + mLoadDefaultDexIsOK);
			// The dex step runs only on API level 20 and above, or below that when the bundled dex
			// loaded. An exception thrown in the so step jumps to the outer catch, so the dex step
			// is then skipped.
			if (dexPatch != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH || mLoadDefaultDexIsOK)) {
				String filePath = getDexPatchPath();
				if (1 == dexPatch.a || 3 == dexPatch.a) {
					if (checkFileExist(filePath)) {
						loadPatchJar();
					} else {
						ChannelLog.e(TAG, "file not exist");
						// download
						String md5 = HashUtil.hash(dexPatch.e);
						Downloader.getInstance().download(new URL(dexPatch.c), filePath, md5);
					}
				} else if (2 == dexPatch.a) {
					File file = new File(filePath);
					file.delete();

				} else {
					ChannelLog.e(TAG, "unknow file update type" + dexPatch.a);
					resultMap.put("loadFix", "badUpdateType:" + dexPatch.a);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	private void printPatch() {
		ChannelLog.d(TAG, " ===================print patch start ===================");
		String info = getPatchInfoString();
		if (MathHelper.isEmpty(info)) {
			ChannelLog.d(TAG, "null");
		} else {
			ChannelLog.d(TAG, info);
		}
		ChannelLog.d(TAG, " ===================print patch end ===================");
	}

	/**
	 * Only the first call has any effect. It sets the context and log config, loads the bundled
	 * dex, and then applies the stored patches or skips them. It finishes by persisting the skip
	 * flag and running testResult.
	 */
	public void init(Context context) {

		Log.d(TAG, "init start");
		if (initialized) {
			Log.e(TAG, "fix has been init");
			return;
		}
		initialized = true;

		this.context = context;
		startTime = System.currentTimeMillis();

		initLogConfig(this.context);

		prefs = context.getSharedPreferences("YSDK_PATCH", Context.MODE_PRIVATE);
		// On API level 9 and below, no dex, bundled library or patch is loaded here, but the skip
		// flag is still persisted afterwards.
		if (Build.VERSION.SDK_INT > 9) {
			try {
				// === 拷贝,加载固定的dex ========================================================
				File hackDexFile = new File(this.context.getDir("dex", 0), "ysdk_hackdex.jar");
				AssetCopier.copy(this.context, hackDexFile, "ysdk_hackdex.jar");
				mLoadDefaultDexIsOK = DexLoader.loadDex(this.context, hackDexFile.getAbsolutePath(), DEFAULT_FIX_CLASS_NAME);
				resultMap.put("defaultDex", mLoadDefaultDexIsOK ? "1" : "0");

				// === 拷贝,加载固定的dex ========================================================

				// === FixSo ========================================================================
				String info = getPatchInfoString();

				// Restores the skip decision saved by the previous start; without it, a patch that
				// failed last time would be tried again.
				if (prefs.contains("YSDK_PATCH_RESULT")) {
					mShouldSkipLoadPatchSoNextTime = prefs.getBoolean("YSDK_PATCH_RESULT", false);
				}
				ChannelLog.w(ManagerTAG, "mShouldSkipLoadPatchSoNextTime current value:" + mShouldSkipLoadPatchSoNextTime);

				if (MathHelper.isEmpty(info) == false) {
					resultMap.put("hasFix", "1");
					printPatch();

					if (mShouldSkipLoadPatchSoNextTime) {
						ChannelLog.d(ManagerTAG, "last patch is bas skipped");
						loadDefaultSo();
						resultMap.put("skipFix", "1");

					} else {
						parsePatch(info);
						applyPatches();
						resultMap.put("skipFix", "0");
					}

				} else {
					resultMap.put("hasFix", "0");
					ChannelLog.d(TAG, "patchInfo is null");
					loadDefaultSo();
				}
				// === FixSo =============================================
			} catch (Exception e) {
				ChannelLog.d(TAG, "init Exception");
				e.printStackTrace();
				loadDefaultSo();
			}

		} else {
			ChannelLog.d(TAG, "SDK_INT is low:" + Build.VERSION.SDK_INT);
		}

		// Any nonzero state stores true. Since a skipped start reports state 4, this code writes a
		// stored true back as true on each later start.
		setSkipPatchNextTime(getPatchState() > 0);

		testResult();

		ChannelLog.d(TAG, "init end");

	}

	// 保存下次是否跳过补丁加载
	protected void setSkipPatchNextTime(boolean b) {
		ChannelLog.w(ManagerTAG, "setSkipPatchNextTime current value:" + b);
		ChannelLog.w(ManagerTAG, "setSkipPatchNextTime origin value:" + mShouldSkipLoadPatchSoNextTime);
		// This fallback depends on init having set the context, because getContext returns null
		// before that.
		if (prefs == null) {
			prefs = getContext().getSharedPreferences("YSDK_PATCH", Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("YSDK_PATCH_RESULT", b);
		// commit writes synchronously, so the flag is stored before init continues.
		editor.commit();
	}

	public Context getContext() {
		return context;
	}

	/**
	 * The skip flag takes precedence over everything else and gives 4. Otherwise, for example, a
	 * present dexPatch with dexPatchFailed set and no skip gives 2, and nothing failed gives 0.
	 */
	public int getPatchState() {
		int state = 0; // 0:success;1 so failed;2:dex failed;3 all Failed;4:skip
		boolean dexPatchFailedFlag = (dexPatch != null && dexPatchFailed);
		boolean soPatchFailedFlag = (soPatch != null && mShouldSkipLoadPatchSoNextTime);

		if (mShouldSkipLoadPatchSoNextTime) {
			state = 4;
		} else if (dexPatchFailedFlag) {
			if (soPatchFailedFlag) {
				state = 3;
			} else {
				state = 2;
			}
		} else {
			if (soPatchFailedFlag) {
				state = 1;
			} else {
				state = 0;
			}
		}

		return state;
	}

	/**
	 * Uses the same fixed file under the app files directory that downloads write to, so a patch
	 * fetched on one start is found on the next.
	 */
	public String getDexPatchPath() {
		return context.getFilesDir().getAbsolutePath() + "/ysdk_patchdex.jar";
	}

	/**
	 * Fixed name for the patched native library, stored next to the dex patch under the app files
	 * directory.
	 */
	public String getSoPatchPath() {
		return context.getFilesDir().getAbsolutePath() + "/libYSDK.so";
	}

	/**
	 * Returns "" when prefs has not been created yet or the key is absent; init treats an empty
	 * result as having no patch.
	 */
	public String getPatchInfoString() {
		String info = "";
		try {
			if (prefs == null) {
				return info;
			}
			if (prefs.contains("YSDK_PATCH_ITEM")) {
				info = prefs.getString("YSDK_PATCH_ITEM", "");
			}

		} catch (Exception e) {

			e.printStackTrace();

		}
		return info;
	}

	/**
	 * Returns the map itself, so callers see later updates and any changes they make.
	 */
	public HashMap getResultMap() {
		return resultMap;
	}

}
