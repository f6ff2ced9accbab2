package com.lannorio.sdk;

/** ISO 4217 codes of the currencies a price can be given in. */
public enum CurrencyCode
{
    RUB
}
