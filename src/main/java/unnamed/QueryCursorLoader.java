/*
 * Background loader that runs a ContentResolver query, hands the resulting Cursor to the loader
 * framework, keeps the last delivered cursor, and closes cursors that are replaced or no longer
 * wanted. The query can be cancelled through a CancellationSignal that exists only while a query
 * runs and is guarded by the loader's own lock. A content observer on each returned cursor
 * triggers a reload when the underlying data changes. The Object-typed overrides cast to Cursor
 * and delegate to the Cursor-typed methods.
 */
package unnamed;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.util.Log;

public class QueryCursorLoader extends AsyncTaskLoader {
    Context context;
    Uri uri;
    String[] projection;
    String selection;
    String[] selectionArgs;
    String sortOrder;
    CancellationSignal cancellationSignal;
    Cursor cursor;
    final Loader<Cursor>.ForceLoadContentObserver contentObserver = new Loader.ForceLoadContentObserver();

    public QueryCursorLoader(Context context, Uri uri, String[] projection, String selection,
                             String[] selectionArgs, String sortOrder) {
        super(context);
        this.context = context;
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    @Override
    public Object loadInBackground() {
        return loadCursorInBackground();
    }


    public Cursor loadCursorInBackground() {
        // The cancel check and the signal creation share the lock that cancelLoadInBackground
        // uses, so a cancel either reaches the signal or stops the query before it starts.
        boolean canceled = isLoadInBackgroundCanceled();
        synchronized (this) {
            Log.w("msg","loadInBackground1");
            if (canceled) {
                return null;
            }
            cancellationSignal = new CancellationSignal();
        }
        try {
            Cursor cursor = context.getContentResolver().query(uri, this.projection, this.selection, this.selectionArgs,
                    this.sortOrder, cancellationSignal);
            Log.w("msg","Curser :"+cursor);
            if (cursor != null) {
                try {
                    // Ensure the cursor window is filled.
                    cursor.getCount();
                    // Registering the observer makes data changes call back into this loader and
                    // trigger a reload.
                    cursor.registerContentObserver(this.contentObserver);
                } catch (RuntimeException ex) {
                    // A cursor that fails while filling is closed before null is returned, so it
                    // does not stay open.
                    cursor.close();
                    return null;
                } catch (Throwable e) {
                    this.cursor = cursor;
                    e.printStackTrace();
                    return null;
                }
            }
            return cursor;
        } finally {
            synchronized (this) {
                // Cleared in finally so that a later cancel never touches the signal of a finished
                // query.
                cancellationSignal = null;
            }
        }
    }



    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();

        synchronized (this) {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }
        }
    }

    @Override
    public void deliverResult(Object data) {
        deliverCursor((Cursor) data);
    }

    public void deliverCursor(Cursor cursor) {
        if (isReset()) {
            // An async query came in while the loader is reset
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        // The new cursor is stored first and delivered while the loader is started; the previous
        // cursor is then closed, only if it differs and is still open, so clients never receive a
        // closed cursor.
        Cursor oldCursor = this.cursor;
        this.cursor = cursor;

        if (isStarted()) {
            super.deliverResult(cursor);
        }

        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            closeCursor(oldCursor);
        }
    }

    @Override
    protected void onStartLoading() {
        // A cached cursor is delivered at once; a new query runs only if the content changed while
        // the loader was stopped or nothing has loaded yet.
        if (cursor != null) {
            deliverCursor(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public void onCanceled(Object data) {
        closeCursor((Cursor) data);
    }

    public void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        // Stops any running load before it closes the held cursor and drops the reference.
        super.onReset();
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            closeCursor(cursor);
        }
        cursor = null;
    }
}
