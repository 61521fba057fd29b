/*
 * One uploaded file's metadata, all as Strings on top of BaseData; instances fill the image, data,
 * record and other lists of the feedback and underwrite classes.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data;

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData;

public class PicData extends BaseData {

    public String url;
    public String dateUpdated;
    public String fileLabel;
    public String distName;
    public String name;
    public String uploadFileId;
    public String fileMark;
    public String mediaId;
    public String fileKey;
    public String keyName;
    public String fileType;
    public String createTime;
    public String iobsUrl;
    public String updatedBy;
    public String isDelete;
}
