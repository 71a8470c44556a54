/*
 * Keeps the device user's id as one 8-byte big-endian record in a record store. save rewrites the
 * store with the id, and load reads it back. load throws AppException when the store or the record
 * is missing, or when the stored id is not positive.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * 用来和正在使用设备的用户对应，这里利用一个离线数据库，保存了用户
 */
public final class UserStore {
    private final long userId;

    public UserStore(long userid){
        this.userId=userid;
    }

    /**
     * 从离线数据库中读取信息，并构建UserStore
     */
    public static UserStore load() {
        long userId = 0;
        RecordStore store = null;
        RecordEnumeration records = null;
        try {
            store = RecordStore.openRecordStore("_somaUser", false);
            records = store.enumerateRecords(null, null, false);

            if (records.hasNextElement()) {
                byte[] data = records.nextRecord();
                // Bytes are read most significant first, so 00 00 00 00 00 00 01 02 gives 258; an
                // id of 0, or one with the top bit set (negative), fails the check below.
                for(int i=0;i<8;++i){
                    userId=(userId<<8)|(data[i]&0xFF);
                }
                if (userId > 0) {
                    return new UserStore(userId);
                }
            }

            // 这种情况下，说明在离线数据库中无法找到用户信息
            throw new AppException();
        } catch (RecordStoreException e) {
            throw new AppException(e);
        } finally {
            if (null != records) {
                records.destroy();
            }
            close(store);
        }
    }
    
    /**
     * 将当前的对象以离线数据库的格式保存
     */
    public final void save() {
        RecordStore store = null;
        try {
            // The store is made anew, so it holds only this id: the one record load reads.
            RecordStoreHelper.deleteStore("_somaUser");
            store = RecordStore.openRecordStore("_somaUser", true);
            long v = userId;
            byte[] data = new byte[8];
            // data[0] gets the top byte, matching the order in which load reads it.
            for(int i=0;i<data.length;++i)
                data[7-i]= (byte) (v>>>(i<<3));
            store.addRecord(data, 0, data.length);
        }catch (RecordStoreException e) {
            throw new AppException(e);
        } finally {
            close(store);
        }
    }

    private static void close(RecordStore store) {
        if (null != store) {
            // A failure to close is ignored, so it cannot replace the caller's result or
            // exception.
            try {
                store.closeRecordStore();
            } catch (RecordStoreException e) {
            }
        }
    }

    public final long getUserId() {
        return this.userId;
    }
}
