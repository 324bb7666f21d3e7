/*
 * Picks how each files request becomes JSON and how each response type is read back, using one
 * Gson with underscore field naming. Serializers are fixed per request class in the constructor,
 * and a null-keyed entry serves every other class. Deserializers are built on first request per
 * class and then cached.
 */
package com.valrinex.sdk.nodecommand.services.files;

import com.valrinex.sdk.nodecommand.request.RequestSerializer;
import com.valrinex.sdk.nodecommand.response.ResponseDeserializer;
import com.valrinex.sdk.nodecommand.services.files.request.CreateRequest;
import com.valrinex.sdk.nodecommand.services.files.request.FileOperationRequest;
import com.valrinex.sdk.nodecommand.services.files.request.FilesRequest;
import com.valrinex.sdk.nodecommand.services.files.request.PathRequest;
import com.valrinex.sdk.nodecommand.services.files.request.RenameRequest;
import com.valrinex.sdk.nodecommand.services.files.request.TransferRequest;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Files<X extends FilesRequest, Y extends NodeResponse> {
  private final Gson mGson;
  private final Map<Class<? extends FilesRequest>, RequestSerializer<? extends FilesRequest>> mSerializers;
  private final Map<Class<? extends NodeResponse>, ResponseDeserializer<? extends NodeResponse>> mDeserializers;

  public Files() {
    mGson = new GsonBuilder()
      .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
      .create();
    // HashMap permits a null key, which holds the fallback serializer; entries are set only in
    // this constructor.
    mSerializers = new HashMap<Class<? extends FilesRequest>, RequestSerializer<? extends FilesRequest>>();
    // Fallback for request classes with no entry of their own: the whole request object is written
    // out.
    mSerializers.put(null, new RequestSerializer<X>() {
      @Override
      public String toJson(X pRequest) {
        return mGson.toJson(pRequest);
      }
    });
    // Only the paths value becomes the body, not the request wrapper; PathRequest and
    // RenameRequest below do the same.
    mSerializers.put(CreateRequest.class, new RequestSerializer<CreateRequest>() {
      @Override
      public String toJson(CreateRequest pRequest) {
        return mGson.toJson(pRequest.getPaths());
      }
    });
    // Writes whatever seal() returns rather than the request; TransferRequest is handled the same
    // way.
    mSerializers.put(FileOperationRequest.class, new RequestSerializer<FileOperationRequest>() {
      @Override
      public String toJson(FileOperationRequest pRequest) {
        return mGson.toJson(pRequest.seal());
      }
    });
    mSerializers.put(PathRequest.class, new RequestSerializer<PathRequest>() {
      @Override
      public String toJson(PathRequest pRequest) {
        return mGson.toJson(pRequest.getPaths());
      }
    });
    mSerializers.put(RenameRequest.class, new RequestSerializer<RenameRequest>() {
      @Override
      public String toJson(RenameRequest pRequest) {
        return mGson.toJson(pRequest.getPaths());
      }
    });
    mSerializers.put(TransferRequest.class, new RequestSerializer<TransferRequest>() {
      @Override
      public String toJson(TransferRequest pRequest) {
        return mGson.toJson(pRequest.seal());
      }
    });
    // ConcurrentHashMap rejects null keys, so getDeserializer(null) throws NullPointerException.
    mDeserializers = new ConcurrentHashMap<Class<? extends NodeResponse>, ResponseDeserializer<? extends NodeResponse>>();
  }

  @SuppressWarnings("unchecked")
  public <T extends X> RequestSerializer<T> getSerializer(Class<T> pClass) {
    // Lookup is by exact class, so a subclass of CreateRequest finds no entry and gets the
    // fallback.
    RequestSerializer<T> result = (RequestSerializer<T>) mSerializers.get(pClass);

    if (result == null) {
      result = (RequestSerializer<T>) mSerializers.get(null);
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  public <R extends Y> ResponseDeserializer<R> getDeserializer(Class<R> pClass) {
    ResponseDeserializer<R> result = (ResponseDeserializer<R>) mDeserializers.get(pClass);
    // Check and put are not atomic: two threads may each build one for the same class, and the
    // last put is what later calls see.
    if (result == null) {
      result = new ResponseDeserializer.DefaultDeserializer<R>(mGson, pClass);
      mDeserializers.put(pClass, result);
    }
    return result;
  }
}
