package com.reyun.solar.engine.db;

/**
 * One row of se_remote_config, written by the remote-config plug-in.
 */
public class RemoteConfigInfo {
    public String name;
    public int type;
    public String value;
    public int source;
    public int data_status;
    public String subject_name;
    public String subject_value;
    public String group_id;
    public String entity_id;
    public int status;

    public RemoteConfigInfo() {
    }
}
