/*
 * Bundles one Cliente with six yes/no flags so the set can be passed between Android components as
 * a Parcelable. writeToParcel writes the client and then one byte per flag. The private Parcel
 * constructor, reached through CREATOR, reads them back in the same order. Any change to the
 * fields must be made in both places in matching order, or every value after the change is read
 * from the wrong position.
 */
package com.norbenor.distrilogic.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class ClientDocuments implements Parcelable {
    private Cliente mClient;

    /**
     * The flags are boxed Booleans and start null. writeToParcel unboxes each one, so all six must
     * be set before the object is parcelled.
     */
    private Boolean mIsDocs;        //1
    private Boolean mIsOrder;       //2
    private Boolean mIsReturn;      //3
    private Boolean mIsClosed;      //4
    private Boolean mIsDebt;        //5
    private Boolean mIsExhibitor;   //6

    public ClientDocuments(){}

    public Cliente getClient() {
        return mClient;
    }

    public void setClient(Cliente client) {
        this.mClient = client;
    }

    public Boolean getIsDocs() {
        return mIsDocs;
    }

    public void setIsDocs(Boolean isDocs) {
        this.mIsDocs = isDocs;
    }

    public Boolean getIsOrder() {
        return mIsOrder;
    }

    public void setIsOrder(Boolean isOrder) {
        this.mIsOrder = isOrder;
    }

    public Boolean getIsReturn() {
        return mIsReturn;
    }

    public void setIsReturn(Boolean isReturn) {
        this.mIsReturn = isReturn;
    }

    public Boolean getIsClosed() {
        return mIsClosed;
    }

    public void setIsClosed(Boolean isClosed) {
        this.mIsClosed = isClosed;
    }

    public Boolean getIsDebt() {
        return mIsDebt;
    }

    public void setIsDebt(Boolean isDebt) {
        this.mIsDebt = isDebt;
    }

    public Boolean getIsExhibitor() {
        return mIsExhibitor;
    }

    public void setIsExhibitor(Boolean isExhibitor) {
        this.mIsExhibitor = isExhibitor;
    }

    /**
     Parcelable methods
    */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeValue can store only types it supports, so the client goes first and is read
        // back first.
        dest.writeValue(mClient);
        // Each flag is written as a byte: 1 for true, 0 for false
        dest.writeByte((byte) (mIsDocs ? 1 : 0));
        dest.writeByte((byte) (mIsOrder ? 1 : 0));
        dest.writeByte((byte) (mIsReturn ? 1 : 0));
        dest.writeByte((byte) (mIsClosed ? 1 : 0));
        dest.writeByte((byte) (mIsDebt ? 1 : 0));
        dest.writeByte((byte) (mIsExhibitor ? 1 : 0));
    }

    /**
     * Android locates this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<ClientDocuments> CREATOR = new Creator<ClientDocuments>() {
        @Override
        public ClientDocuments createFromParcel(Parcel source) {
            return new ClientDocuments(source);
        }

        @Override
        public ClientDocuments[] newArray(int size) {
            return new ClientDocuments[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote: client first, then the six flags in
     * declaration order.
     */
    private ClientDocuments(Parcel in) {
        mClient = (Cliente) in.readValue(Cliente.class.getClassLoader());
        // Any nonzero byte counts as true, so every flag is non-null after unparcelling.
        mIsDocs = in.readByte() != 0;
        mIsOrder = in.readByte() != 0;
        mIsReturn = in.readByte() != 0;
        mIsClosed = in.readByte() != 0;
        mIsDebt = in.readByte() != 0;
        mIsExhibitor = in.readByte() != 0;
    }
}
