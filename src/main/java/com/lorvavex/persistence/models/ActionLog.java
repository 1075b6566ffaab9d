/*
 * Records one request in the ActionLog table: the route called, the body sent, the response
 * received and the request date as text.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ActionLog")
public class ActionLog extends Model {
    @Column(name = "route")
    public String route;
    @Column(name = "body")
    public String body;
    @Column(name = "response")
    public String response;
    @Column(name = "dateRequest")
    public String dateRequest;

    /**
     * Works on a fresh row rather than on the receiver, so each call inserts a new entry and
     * repeated requests are not merged.
     */
    public void saveActionLog(String route, String body, String response, String dateRequest) {
        ActionLog actionLog = new ActionLog();
        actionLog.route = route;
        actionLog.body = body;
        actionLog.response = response;
        actionLog.dateRequest = dateRequest;
        actionLog.save();
    }
}
