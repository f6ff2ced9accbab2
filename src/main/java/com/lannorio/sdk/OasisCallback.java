package com.lannorio.sdk;

/** Answers a request of the SDK to the game: a value, or why there is none. */
public interface OasisCallback
{
    void success(Object responseObject);

    void error(String errMessage);
}
