// Stand-in for com.google.firebase.storage.StorageTask (Firebase Storage, not served here): a gms
// Task of a storage operation that also reports progress. The result is kept by the served
// play-services-tasks classes (TaskCompletionSource), so listeners run as they do for any Task.
package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public abstract class StorageTask<ResultT> extends Task<ResultT> {

    final TaskCompletionSource<ResultT> completion = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super ResultT>> progressListeners = new ArrayList<>();

    public StorageTask<ResultT> addOnProgressListener(OnProgressListener<? super ResultT> listener) {
        synchronized (progressListeners) {
            progressListeners.add(listener);
        }
        return this;
    }

    void notifyProgress(ResultT snapshot) {
        List<OnProgressListener<? super ResultT>> listeners;
        synchronized (progressListeners) {
            listeners = new ArrayList<>(progressListeners);
        }
        for (OnProgressListener<? super ResultT> listener : listeners) {
            listener.onProgress(snapshot);
        }
    }

    private Task<ResultT> task() {
        return completion.getTask();
    }

    @Override
    public boolean isComplete() {
        return task().isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task().isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        // The completion source is made without a cancellation token, and this stub has no cancel
        // method, so this stays false. The real StorageTask can be cancelled and then reports
        // true.
        return task().isCanceled();
    }

    @Override
    public ResultT getResult() {
        return task().getResult();
    }

    @Override
    public <X extends Throwable> ResultT getResult(Class<X> exceptionType) throws X {
        return task().getResult(exceptionType);
    }

    @Override
    public Exception getException() {
        return task().getException();
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        task().addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> listener) {
        task().addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(Activity activity, OnSuccessListener<? super ResultT> listener) {
        task().addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        task().addOnFailureListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(Executor executor, OnFailureListener listener) {
        task().addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(Activity activity, OnFailureListener listener) {
        task().addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        task().addOnCompleteListener(listener);
        return this;
    }

    @Override
    public <TContinuationResult> Task<TContinuationResult> continueWithTask(Continuation<ResultT, Task<TContinuationResult>> continuation) {
        return task().continueWithTask(continuation);
    }

    @Override
    public <TContinuationResult> Task<TContinuationResult> continueWith(Continuation<ResultT, TContinuationResult> continuation) {
        return task().continueWith(continuation);
    }
}
