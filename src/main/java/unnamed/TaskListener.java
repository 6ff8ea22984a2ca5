package unnamed;

interface TaskListener<TResult> {
    /**
     * TResult is not used by either method; onComplete takes a raw Task.
     */
    void onComplete(Task tResultTask);


    void onCanceled2();
}
