/*
 * Holds a payment request as a Serializable record, with every field stored as a string. The
 * four-argument constructor sets the id, type, amount and mobile number, and the six-argument one
 * adds a name and a refer code. After construction only the status and the amount can change, and
 * the status starts at "0".
 */
package dev.infotech.model;

import java.io.Serializable;

public class PaymentRequest implements Serializable {

    private String type,amount,status="0",mobileNo,requestId,name,referCode;

    public String getRequestId() {
        return this.requestId;
    }

    public void setStatus(String status) {
        this.status=status;
    }
    public PaymentRequest(String requestId,String type,String balance,String mobileNo) {

        this.requestId = requestId;
        this.type = type;
        this.amount = balance;
        this.mobileNo = mobileNo;

    }

    /**
     * When the shorter constructor is used, name and referCode stay null.
     */
    public PaymentRequest(String requestId,String type,String balance,String mobileNo,String name,String referCode) {

        this(requestId, type, balance, mobileNo);
        this.name = name;
        this.referCode = referCode;

    }

    /**
     * Returns the same requestId value that getRequestId returns.
     */
    public String getUserId() {
        return this.requestId;
    }

    public String getName() {
        return this.name;
    }

    public String getReferCode() {
        return this.referCode;
    }

    public String getBalance() {
        return this.amount;
    }

    /**
     * Writes the one field that both getBalance and getAmount read, so the two getters always
     * agree.
     */
    public void setBalance(String balance) {
        this.amount = balance;
    }

    public String getType() {
        return this.type;
    }

    public String getMobileNo() {
        return this.mobileNo;
    }

    public String getAmount() {
        return this.amount;
    }


    public String getStatus() {
        return this.status;
    }
}
