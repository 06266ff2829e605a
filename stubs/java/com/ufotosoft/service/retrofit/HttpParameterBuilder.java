// Stand-in for the service library's multipart builder: text parts (null sent as empty) and JPEG file
// parts, in the order they are added.
package com.ufotosoft.service.retrofit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HttpParameterBuilder {
    private final List<MultipartBody.Part> mParts = new ArrayList<>();

    public static HttpParameterBuilder newBuilder() {
        return new HttpParameterBuilder();
    }

    public HttpParameterBuilder addParameter(String name, String value) {
        mParts.add(MultipartBody.Part.createFormData(name, value == null ? "" : value));
        return this;
    }

    /** Adds each existing file as a JPEG part named name. */
    public HttpParameterBuilder addImages(String name, List<String> filePaths) {
        for (String path : filePaths) {
            File file = new File(path);
            if (file.isFile()) {
                mParts.add(MultipartBody.Part.createFormData(name, file.getName(),
                        RequestBody.create(MediaType.parse("image/jpeg"), file)));
            }
        }
        return this;
    }

    public List<MultipartBody.Part> bulider() {
        return mParts;
    }
}
