package com.hp.vse.datamgr.licensemgr;

/**
 * Marks the users of the vselicense message bundle,
 * com.hp.vse.datamgr.licensemgr.messages
 * (com/hp/vse/datamgr/licensemgr/messages.properties).
 * The texts are read by key through {@link com.hp.vse.util.prop.VsMessages}.
 */
public interface VsLicenseCmdMsgBundle
{
}
