package com.app.nobrokerhood.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A document of the user (identity proof, rental agreement, ...) or a file picked to upload. docType
 * says which kind it is; a document with several pages lists them in childrens. uri is the file on
 * the phone, fileUrl its address once uploaded, and uploading is 1 while the upload runs. validFrom
 * and validTo (milliseconds) bound a rental agreement. The "add new flat" row of the document list
 * is a model with addNewFlatButtonEnable set.
 */
public class DocumentModel implements Parcelable {
    private static final Gson GSON = new Gson();

    private String documentId;
    private String fileUrl;
    private String name;
    private Uri uri;
    private String partyId;
    private Long validFrom;
    private Long validTo;
    private int uploading;
    private boolean addNewFlatButtonEnable;
    private DocumentTypeModel docType;
    private List<DocumentModel> childrens = new ArrayList<>();

    public DocumentModel() {
    }

    /** One uploaded page (fileUrl) of the document documentId. */
    public DocumentModel(String documentId, String fileUrl) {
        this.documentId = documentId;
        this.fileUrl = fileUrl;
    }

    protected DocumentModel(Parcel in) {
        documentId = in.readString();
        fileUrl = in.readString();
        name = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        partyId = in.readString();
        validFrom = (Long) in.readValue(Long.class.getClassLoader());
        validTo = (Long) in.readValue(Long.class.getClassLoader());
        uploading = in.readInt();
        addNewFlatButtonEnable = in.readByte() != 0;
        String docTypeJson = in.readString();
        docType = docTypeJson == null ? null : GSON.fromJson(docTypeJson, DocumentTypeModel.class);
        childrens = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(documentId);
        dest.writeString(fileUrl);
        dest.writeString(name);
        dest.writeParcelable(uri, flags);
        dest.writeString(partyId);
        dest.writeValue(validFrom);
        dest.writeValue(validTo);
        dest.writeInt(uploading);
        dest.writeByte((byte) (addNewFlatButtonEnable ? 1 : 0));
        dest.writeString(docType == null ? null : GSON.toJson(docType));
        dest.writeTypedList(childrens);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DocumentModel> CREATOR = new Creator<DocumentModel>() {
        @Override
        public DocumentModel createFromParcel(Parcel in) {
            return new DocumentModel(in);
        }

        @Override
        public DocumentModel[] newArray(int size) {
            return new DocumentModel[size];
        }
    };

    public String getDocumentId() {
        return documentId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public Long getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Long validFrom) {
        this.validFrom = validFrom;
    }

    public Long getValidTo() {
        return validTo;
    }

    public void setValidTo(Long validTo) {
        this.validTo = validTo;
    }

    public void setUploading(int uploading) {
        this.uploading = uploading;
    }

    public boolean isAddNewFlatButtonEnable() {
        return addNewFlatButtonEnable;
    }

    public DocumentTypeModel getDocType() {
        return docType;
    }

    public void setDocType(DocumentTypeModel docType) {
        this.docType = docType;
    }

    public List<DocumentModel> getChildrens() {
        return childrens;
    }
}
