/*
 * Handles the dispatcher's callbacks for one FileDownloader request. onRawResponse streams a 200
 * body into "<targetPath>.tmp", then renames it to targetPath on success or deletes it otherwise.
 * It writes statusCode and success straight into the owner's package-visible fields, which finish
 * reports. The failure and response callbacks both call owner.finish.
 */
package com.telralor.freelol.network;

import com.telralor.game.chongnengbase.HttpClientFactory;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

class DownloadCallback implements HttpClientFactory.RequestDispatcher.DispatchListener {
    final FileDownloader owner;

    DownloadCallback(final FileDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void onRequestFailed(Request request) {
        owner.finish();
    }

    @Override
    public void onResponseReceived(Response response) {
        owner.finish();
    }

    @Override
    public void onRawResponse(Response response) {

        FileOutputStream fos = null;

        // The code is stored before the check so that finish can report non-200 replies too;
        // success stays false from FileDownloader.start.
        owner.statusCode = response.code();
        if (owner.statusCode != HttpURLConnection.HTTP_OK) {
            return;
        }

        File file = null;
        byte[] dataBuf = new byte[2048];

        InputStream is = null;
        try {

            // Writing to a temporary sibling keeps a partly written body from ever appearing at
            // targetPath.
            String newPath = owner.targetPath + ".tmp";
            file = new File(newPath);
            is = response.body().byteStream();
            fos = new FileOutputStream(file);

            int read = -1;
            while ((read = is.read(dataBuf)) != -1) {
                fos.write(dataBuf, 0, read);
            }
            fos.flush();

            // Set only after every byte has been written and flushed; an IOException in the loop
            // leaves it false, so the finally block deletes the temp file.
            owner.success = true;

        } catch (IOException e1) {
        }

        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }

            try {
                if (fos != null) {
                    fos.close();
                }

                // The stream is closed first so the rename or delete acts on a finished file.
                if (owner.success) {
                    file.renameTo(new File(owner.targetPath));
                } else {
                    file.delete();
                }

            } catch (IOException e) {
            }

        }
    }
}
