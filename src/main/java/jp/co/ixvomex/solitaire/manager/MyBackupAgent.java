/*
 * Backs up the played-info file and the default shared preferences with the Android backup
 * service, and restores them after a new install. onBackup and onRestore both hold one public
 * static lock for the whole transfer. A restore also sets a public flag. notifyBackupDataChanged
 * asks the system to schedule a backup and does nothing when no activity is current.
 */
package jp.co.ixvomex.solitaire.manager;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupManager;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * バックアップ機能を使ってプレイ情報ファイルと設定をバックアップ
 * 新規インストール後にデータを復元する
 */
public class MyBackupAgent extends BackupAgentHelper {

    /**
     * Set true as a restore begins and never reset here, so other code can tell that a restore
     * happened in this process.
     */
    public static boolean restored;
    /**
     * Held for the entire backup or restore, so any code that synchronizes on the same object
     * cannot run during the transfer.
     */
    public static final Object lock = new Object();

    @Override
    public void onCreate() {
        super.onCreate();

        // FileBackupHelper resolves "allPlayedInfo" against the app's files directory; "appFile"
        // is the key this data carries in the backup set.
        FileBackupHelper helper = new FileBackupHelper(this, "allPlayedInfo");
        addHelper("appFile", helper);

        // app内のsharepreferencesのバックアップ
        String prefName = getPackageName() + "_preferences";
        addHelper("appPref", new SharedPreferencesBackupHelper(this, "pref", prefName));
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
            ParcelFileDescriptor newState) throws IOException {

        synchronized (lock) {
            super.onBackup(oldState, data, newState);
        }
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState)
	    throws IOException {

	// The flag is set before the restore starts, so it stays true even if the restore throws.
	restored = true;
	synchronized (lock) {
	    super.onRestore(data, appVersionCode, newState);
	}
    }

    /**
     * バックアップをdirtyコールする
     */
    public static void notifyBackupDataChanged() {

	Context activity = MyHelpers.currentActivity;
	// Without a current activity there is no package name to pass, so no backup is requested.
	if (activity == null)
	    return;

	/* Request a backup */
	BackupManager.dataChanged(activity.getPackageName());
    }

}
