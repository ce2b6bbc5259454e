// Stand-in for the myTarget ads SDK, an ad service not rebuilt here: a load error.
package com.my.target.common.models;

public interface IAdLoadingError {
    int getCode();

    String getMessage();
}
