package com.lannorio.sdk.base.entity;

/** A page of the player's Facebook friends, as handed to fbFriendsListCallback. */
public class FBPageInfo
{
}
