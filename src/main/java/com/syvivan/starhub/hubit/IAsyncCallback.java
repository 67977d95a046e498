package com.syvivan.starhub.hubit;

//===================================================================================================
// interface IAsyncCallback
//===================================================================================================
public interface IAsyncCallback {
    /**
     * The two methods form one job: background work first, then its follow-up step.
     */
    void workToDo(); // work to be done asynchronously
    void onComplete(); // what to do when the asynchronous work is complete
}
