package com.lannorio.sdk.base.service;

/** Answers a request to the SDK's server: success with its object, a refusal, or an exception. */
public interface RequestCallback
{
    void success(Object responseObject, String result, String message);

    void fail(String result, String message);

    void exception(Exception ex);
}
