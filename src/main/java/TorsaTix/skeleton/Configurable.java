/*
 * Keeps each value as a Java-serialized object in its own private app file, named by the key; any
 * read or write error is swallowed and returned as null or false.
 */
package TorsaTix.skeleton;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 以文件保存在应用私有目录中的配置项，每个key一个文件
 */
public class Configurable {
    private final Context context;

    public Configurable(Context context) {
        this.context = context;
    }

    /**
     * @return 保存的值，没有或无法读取时为null
     */
    public Object getObjectFromFile(String key) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(key))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean putObjectToFile(String key, Object value) {
        // MODE_PRIVATE overwrites an existing file, so a put replaces the key's previous value.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE))) {
            out.writeObject(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean deleteFile(String key) {
        return context.deleteFile(key);
    }
}
