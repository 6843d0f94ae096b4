/*
 * Reads asset files on a background thread and passes every line not starting with "#" to the
 * activity's emoji store. Lines go in unparsed, file by file in the given order. After all files
 * are done, it builds the tabs on the main thread.
 */
package info.bunny178.emojichooser.activity;

import android.content.res.AssetManager;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

final class LoadEmojiDataTask extends AsyncTask<String, Void, Boolean> {
    final MainActivity activity;

    LoadEmojiDataTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... fileNames) {
        return loadEmojiFile(fileNames);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // Runs on the main thread once every file has been processed, so setupTabs sees all loaded
        // categories.
        activity.setupTabs();
    }

    private Boolean loadEmojiFile(String... fileNames) {
        for (String fileName : fileNames) {
            AssetManager assetManager = activity.getAssets();
            InputStream dataStream = null;
            List<String> buffer = new ArrayList<>();
            try {
                dataStream = assetManager.open(fileName);
                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(dataStream, "UTF-8"));
                String line;
                while((line = reader.readLine()) != null) {
                    if (!line.startsWith("#")) {
                        buffer.add(line);
                        // flush to the store in chunks
                        if (200 < buffer.size()) {
                            activity.emojiStore.addEmojis(buffer);
                            buffer.clear();
                        }
                    }
                }
                // Flushes the remainder, which is empty when a file has only comments or its line
                // count is a multiple of 201.
                activity.emojiStore.addEmojis(buffer);
            }
            catch (IOException e) {
                // A file that fails to open or read is only logged, and loading continues with the
                // next file.
                e.printStackTrace();
            }
            finally {
                if (dataStream != null) {
                    try {
                        dataStream.close();
                        dataStream = null;
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // onPostExecute does not read this value.
        return true;
    }
}
