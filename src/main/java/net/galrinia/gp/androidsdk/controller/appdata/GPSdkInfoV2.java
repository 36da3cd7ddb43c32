/*
 * Keeps an app-supplied byte blob in an AES/CBC-encrypted numbered file under a given folder, and
 * records which file holds it as a 16-byte tagged value (file index plus CRC32) in the base
 * class's save data. load reads that index and CRC back from stored tag values and marks loading
 * done. Until then getSaveData returns nothing; after that it writes the pending snapshot to the
 * next numbered file and emits the tag. checkHash re-reads the recorded file, compares its CRC32
 * with the stored one and decrypts it only on a match. Callers edit the data with
 * setLocalSaveData, snapshot it with updateLocalSaveData, and may prune other files with
 * deleteLocalSaveFile after a save.
 */
package net.galrinia.gp.androidsdk.controller.appdata;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.galrinia.gp.androidsdk.util.LogUtil;

public class GPSdkInfoV2  extends  GPSdkInfoBase implements GPSdkInfoLocalSaveIF
{
    public static String LOCAL_FOLDER = "localSave";
    /**
     * Formatted with the file index, so index 3 gives "localData3.bin".
     */
    public static String LOCAL_DATA = "localData%d.bin";
    /**
     * load ignores tag values from format versions below this one.
     */
    private final static int MY_VER = 2;

    /**
     * Working copy the app reads and edits; localSaveDataSave is the snapshot that getSaveData
     * encrypts and writes.
     */
    public byte[] localSaveData = null;
    public byte[] localSaveDataSave;
    /**
     * Set only by load; until then getSaveData writes nothing, so the file index always continues
     * from the loaded value.
     */
    private volatile boolean endLoad=false;
    private String _path="";
    public String secureKey;
    /**
     * Becomes true once getSaveData writes a file; deleteLocalSaveFile acts only after that.
     */
    public boolean isDataUpdate;
    /**
     * Encrypt and decrypt share this fixed IV, so a saved file decrypts only with the same IV and
     * key.
     */
    private final byte[] iv = {-122,23,-125,57,-54,-98,-2,-90,66,-112,83,4,61,71,64,68};

    /**
     * These three mirror the saved tag: whether a file is recorded, its number in the file name,
     * and the CRC32 of its encrypted bytes.
     */
    public boolean localSaveUsed = false;
    public long localSaveFileIndex = 0;
    public long localSaveCRC = 0;

    /**
     * コンストラクタ
     * @param path
     * @param _secureKey
     */
    GPSdkInfoV2(String path,String _secureKey)
    {
        secureKey = _secureKey;
        endLoad = false;
        isDataUpdate = false;
        //アプリ引数
        _path = path;
    }

    private byte[] decryptAES(byte[] in){
        // The key is secureKey's bytes in the platform charset; AES accepts 16, 24 or 32 bytes,
        // and any other length makes init throw, so null is returned.
        SecretKeySpec keySpec = new SecretKeySpec(secureKey.getBytes(), "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
            return cipher.doFinal(in);
        } catch (Exception e){
            LogUtil.e("decryptAES", "error:" + e.toString());
            return null;
        }
    }

    // 保存する際は暗号化
    private byte[] encryptAES(byte[] in){
        SecretKeySpec keySpec = new SecretKeySpec(secureKey.getBytes(), "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
            return cipher.doFinal(in);
        } catch (Exception e){
            LogUtil.e("encryptAES", "error:" + e.toString());
            return null;
        }
    }

    // 保存ファイルのCRCを確認し、一致すれば復号して読み込む
    @Override
    public boolean checkHash(){

        // With no file recorded there is nothing to verify, so the check passes.
        if(!localSaveUsed)
        {
            return true;
        }

        String filePath = _path + "/" + String.format(LOCAL_DATA,localSaveFileIndex);
        File file = new File(filePath);
        if(!file.exists()){
            return false;
        }

        boolean isOK = false;

        FileInputStream fis = null;
        BufferedInputStream bis = null;
        byte[] in = null;

        try {
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            in = new byte[(int) file.length()];
            bis.read(in);
        } catch (Exception e) {
            LogUtil.e("GPSdkInfoV2", "checkHash error!!");
        } finally{
            try
            {
                if(fis != null){
                    fis.close();
                }
                if(bis != null){
                    bis.close();
                }
            } catch (Exception e){
            }
        }

        CheckedInputStream cis=null;
        try {
            cis=new CheckedInputStream(new FileInputStream(filePath),new CRC32());
            byte[] temp = new byte[1024];
            // The loop only drains the stream so the CRC32 covers every byte.
            while(cis.read(temp)>=0){
            }

            // getValue gives the unsigned 32-bit CRC in a long, the same form getSaveData stored
            // in localSaveCRC.
            isOK = cis.getChecksum().getValue()==localSaveCRC;
            if(!isOK){
                // On a mismatch both buffers are cleared, so no stale data remains after a failed
                // check.
                localSaveData = null;
                localSaveDataSave = null;
                return false;
            }
            localSaveData = decryptAES(in);
            // The snapshot is a separate copy, so later edits to localSaveData are not written
            // until updateLocalSaveData copies them.
            localSaveDataSave = localSaveData.clone();

            return true;
        } catch (Exception e){
            return false;
        }
        finally{
            try {
                if(cis!=null){
                    cis.close();
                }
            } catch (Exception e) {
            }
        }
    }

    // 別ファイルのデータを削除する
    @Override
    public void deleteLocalSaveFile()
    {
        if (localSaveUsed && isDataUpdate) {
            File file = new File(_path);
            String okdf = String.format(LOCAL_DATA, localSaveFileIndex);
            String[] children = file.list();
            for (String child : children) {
                // contains checks whether the child name is a substring of the kept name; with
                // index 12, "localData1.bin" is not a substring of "localData12.bin", so it is
                // deleted.
                if (!okdf.contains(child)) {
                    String filePath = _path + "/" + child;
                    File delfile = new File(filePath);
                    delfile.delete();
                }
            }
        }
    }

    @Override
    public byte[] getLocalSaveData()
    {
        return localSaveData;
    }

    @Override
    public void setLocalSaveData(byte[] _in)
    {
        // Stores a copy, so later changes to the caller's array do not reach the saved data.
        localSaveData = _in.clone();
    }

    @Override
    public void updateLocalSaveData()
    {
        if(localSaveData != null)
        {
            localSaveDataSave = localSaveData.clone();
        }
        else
        {
            localSaveDataSave=null;
        }
    }

    @Override
    public void deleteAllLocalSaveFile(){
        // Resetting the index makes the next save write file 1, and clearing localSaveUsed makes
        // checkHash pass.
        localSaveUsed = false;
        localSaveFileIndex = 0;
        localSaveCRC = 0;

        File file = new File(_path);
        // フォルダは空でないと消せないので、中のファイルから消す
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                child.delete();
            }
        }
        // The folder is deleted last, once its files are gone.
        file.delete();
    }

    /**
     * データセーブ
     */
    @Override
    TV[]  getSaveData()
    {
        if(!endLoad)
        {
            return new TV[0];
        }

        ArrayList<TV> vall = new ArrayList<TV>();
        long[] buf = new long[2];
        boolean saved = false;
        if(localSaveDataSave!=null)
        {
            isDataUpdate = true;
            // Each save uses a new file number, so index 4 writes localData5.bin, and the previous
            // file remains until it is pruned.
            ++localSaveFileIndex;
            String filePath = _path + "/" + String.format(LOCAL_DATA,localSaveFileIndex);
            byte[] saveData = encryptAES(localSaveDataSave);
            CheckedInputStream cis=null;

            File file = new File(filePath);
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;

            //保存
            try{
                if(!file.exists()){
                    File dir = new File(file.getParent());
                    dir.mkdirs();

                    //新規ファイル作成
                    file.createNewFile();
                }

                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                bos.write(saveData);

                bos.flush();
                saved = true;
            } catch (Exception e) {
                LogUtil.e("GPSdkInfoV2", "getSaveData save error!! e:" + e.getMessage());
                // 書けなかったファイルは捨て、前回のセーブを返す
                file.delete();
                // Rolls the index back so the emitted tag again names the previous file.
                --localSaveFileIndex;
            }
            finally{
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if(bos != null){
                        bos.close();
                    }
                } catch (Exception e2) {
                }
            }

            //CRC値取得
            buf[0]=localSaveFileIndex;
            try{
                // The CRC is read back from disk so it matches what checkHash computes; it is
                // adopted only when the write succeeded.
                cis=new CheckedInputStream(new FileInputStream(filePath),new CRC32());
                byte[] temp = new byte[1024];
                while(cis.read(temp)>=0){
                }
                buf[1] = cis.getChecksum().getValue();
                // 次の保存に失敗した時は、このセーブを返す
                if(saved) {
                    localSaveUsed = true;
                    localSaveCRC = buf[1];
                }
            }
            catch (Exception e) {

            } finally {
                try {
                    if(cis!=null){
                        cis.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        // With no new file, the previously recorded index and CRC are emitted again; if none
        // exist, no tag is returned.
        if(!saved)
        {
            if(localSaveUsed)
            {
                buf[0]=localSaveFileIndex;
                buf[1]=localSaveCRC;
            }
            else
            {
                return vall.toArray(new TV[0]);
            }
        }


        TV v = new TV();
        v.tag      = TAG_LOCAL_SAVE_FILE;
        // Two big-endian longs: the index at offset 0 and the CRC at offset 8, read back by load
        // at the same absolute offsets.
        ByteBuffer bb = ByteBuffer.allocate(16);
        bb.putLong(buf[0]);
        bb.putLong(buf[1]);
        v.value    = bb.array();

        vall.add(v);
        return vall.toArray(new TV[0]);
    }

    @Override
    void load(TV[] tvs, int loadfmtVer, int currentFmtVer)
    {
        // Older formats or a null array leave the fields unchanged, but loading is still marked
        // done.
        if (loadfmtVer >= MY_VER && tvs != null)
        {
            for(TV tv:tvs)
            {
                if(tv.tag==TAG_LOCAL_SAVE_FILE)
                {

                    long[] buf=new long[2];
                    ByteBuffer bb = ByteBuffer.wrap(tv.value);
                    // Absolute reads need a value of at least 16 bytes; if the tag appears more
                    // than once, the last one wins.
                    buf[0] = bb.getLong(0);
                    buf[1] = bb.getLong(8);

                    localSaveUsed = true;
                    localSaveFileIndex = buf[0];
                    localSaveCRC = buf[1];
                }
            }
        }
        endLoad = true;
    }
}
