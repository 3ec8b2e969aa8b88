/*
 * Records the outcome of one replayed request from a stored batch in lists shared by all callbacks
 * of that batch. The callback whose result brings the count up to the batch size calls
 * finishBatch. A success whose request has a non-empty context also broadcasts the response text.
 */
package persistent.http;

import android.text.TextUtils;

import com.jalteto.foundation.networks.HttpResponse;
import com.jalteto.foundation.networks.HttpRequest;
import app.query.TextCallback;

import java.io.File;
import java.util.List;

public final class RequestCallback extends TextCallback {
    public PersistentHttpLogger logger;
    public HttpRequest request;
    // Requests that failed; also the lock shared by all callbacks of a batch.
    public List pendingRequests;
    /**
     * Requests that succeeded, shared across the batch.
     */
    public List sentRequests;
    /**
     * Every request of the batch; its size is the count that marks completion.
     */
    public List allRequests;
    public File storedFile;

    public RequestCallback(PersistentHttpLogger requesterInstance, HttpRequest request, List pendingRequests, List sentRequests, List allRequests, File storedFile) {
        this.logger = requesterInstance;
        this.request = request;
        this.pendingRequests = pendingRequests;
        this.sentRequests = sentRequests;
        this.allRequests = allRequests;
        this.storedFile = storedFile;
    }

    @Override
    public final void onSuccess(String result) {
        if (!TextUtils.isEmpty(this.request.context)) {
            // The broadcast happens before taking the lock and does not depend on the batch
            // outcome.
            PersistentHttpLogger.broadcastSuccess(this.logger, this.request.context, result);
        }
        // Adding and checking under one shared lock means that, with one callback per request,
        // only the last to answer sees the total reached. For example, the third of 3 triggers
        // finishBatch.
        synchronized (this.pendingRequests) {
            this.sentRequests.add(this.request);
            if (this.sentRequests.size() + this.pendingRequests.size() >= this.allRequests.size()) {
                PersistentHttpLogger.finishBatch(this.logger, this.allRequests, this.storedFile, this.pendingRequests);
            }
        }
    }

    @Override
    public final void onError(HttpResponse response, Exception exception) {
        synchronized (this.pendingRequests) {
            this.pendingRequests.add(this.request);
            // A failure counts toward completion just like a success, so the batch still finishes
            // when some requests fail.
            if (this.sentRequests.size() + this.pendingRequests.size() >= this.allRequests.size()) {
                PersistentHttpLogger.finishBatch(this.logger, this.allRequests, this.storedFile, this.pendingRequests);
            }
        }
    }
}
