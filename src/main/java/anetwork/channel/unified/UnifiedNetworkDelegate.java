/*
 * Remote network service entry points that turn a parcelled request into a dispatched
 * RemoteRequest. The asynchronous call and connect both go through dispatchAsync, which starts a
 * RequestDispatcher and wraps the future it returns. Connect returns a ConnectionDelegate at once
 * and registers that same delegate, through a listener wrapper, as the listener for its own
 * request. The synchronous send builds on connect: it drains the connection's stream into a byte
 * array and fills a NetworkResponse, turning failures into negative status codes instead of
 * throwing.
 */
package anetwork.channel.unified;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import anet.channel.bytes.ByteArray;
import anet.channel.bytes.ByteArrayPool;
import anet.channel.util.ALog;
import anet.channel.util.StringUtils;

import anetwork.channel.aidl.Connection;
import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.aidl.RemoteNetwork;
import anetwork.channel.aidl.adapter.ConnectionDelegate;
import anetwork.channel.aidl.adapter.ParcelableFutureResponse;
import anetwork.channel.aidl.adapter.ParcelableNetworkListenerWrapper;
import anetwork.channel.entity.ListenerCallback;
import anetwork.channel.entity.RemoteRequest;
import anetwork.channel.http.HttpEnvironment;

import java.io.ByteArrayOutputStream;

/**
 * 统一网络代理类
 */
public abstract class UnifiedNetworkDelegate extends RemoteNetwork.Stub{
	/**
	 * Passed as the retry count into every RemoteRequest built here.
	 */
	public int retryCount = 1;
	public static final int MODE_SYNC = 0;
	public static final int MODE_ASYNC = 1;
	private static final String TAG = "anet.UnifiedNetworkDelegate";
	public UnifiedNetworkDelegate(Context context){
		HttpEnvironment.init(context);
	}

	/**
	 * 同步网络请求，异常不抛出，而是写入返回结果
	 */
	@Override
	public NetworkResponse send(ParcelableRequest parcelableRequest) {
		// Never throws: every error ends up in the returned response's status code.
		return readResponse(parcelableRequest);
	}

	/**
	 * 异步网络请求，异步回调接口
	 */
	@Override
	public ParcelableFuture sendAsync(ParcelableRequest parcelableRequest, ParcelableNetworkListener parcelableNetworkListener) throws RemoteException {
		try {
			// The false flag here and the true flag in connect are the only difference between the
			// two RemoteRequest constructions.
			return dispatchAsync(new RemoteRequest(parcelableRequest, retryCount, false), parcelableNetworkListener);
		} catch (Exception e) {
			//异步请求时，发生异常，立即抛出RemoteException
			ALog.e(TAG, "asyncSend failed",  parcelableRequest.seqNo, e);
			// Only the original exception's message crosses the binder; the exception itself goes
			// only to the log.
			throw new RemoteException(e.getMessage());
		}
	}
	/**
	 * 异步请求处理方法
	 */
	private ParcelableFuture dispatchAsync(RemoteRequest request, ParcelableNetworkListener listener){
		RequestDispatcher requestDispatcher = new RequestDispatcher(request, new ListenerCallback(listener, request));
		return new ParcelableFutureResponse(requestDispatcher.start());
	}

	/**
	 * 同步网络请求接口
	 */
	@Override
	public Connection connect(ParcelableRequest request) throws RemoteException {
		try {
			RemoteRequest remoteRequest = new RemoteRequest(request, retryCount, true);
			ConnectionDelegate realConn = new ConnectionDelegate(remoteRequest);
			// The connection delegate serves as the listener for its own request and also keeps
			// the future returned by the dispatcher.
			realConn.setFuture(dispatchAsync(remoteRequest, new ParcelableNetworkListenerWrapper(realConn, null, null)));
			return realConn;
		}catch (Exception e) {
			ALog.e(TAG, "asyncSend failed",  request.seqNo, e);
			throw new RemoteException(e.getMessage());
		}
	}

	private NetworkResponse readResponse(ParcelableRequest parcelableRequest) {
		NetworkResponse response = new NetworkResponse();
		try {
			// This cast holds because connect always returns a ConnectionDelegate.
			ConnectionDelegate realConn = (ConnectionDelegate) connect(parcelableRequest);
			ByteArrayOutputStream responseBuffer = null;
			ParcelableInputStream in = realConn.getInputStream();
			if(in != null) {
				// A positive value from length on the stream sizes the buffer up front;
				// otherwise it starts at 1024 bytes.
				int availableSize = in.length() > 0 ? in.length() : 1024;
				responseBuffer = new ByteArrayOutputStream(availableSize);

				ByteArray temp = ByteArrayPool.Holder.INSTANCE.retrieve(2048);
				int length;
				// Reads into a 2048-byte pooled buffer until readArray returns -1; then the buffer
				// goes back to the pool and the stream is closed.
				try {
					while((length = in.readArray(temp.getBuffer())) != -1){
						responseBuffer.write(temp.getBuffer(), 0, length);
					}
				} finally {
					ByteArrayPool.Holder.INSTANCE.refund(temp);
					in.close();
				}
				response.setBytedata(responseBuffer.toByteArray());
			}

			int statusCode = realConn.getStatusCode();
			// A negative status is treated as failure: any body already read is dropped and
			// headers are not copied.
			if (statusCode < 0) {
				response.setBytedata(null);
			}else{
				response.setConnHeadFields(realConn.getConnHeadFields());
			}
			response.setStatusCode(statusCode);
			response.setStatisticData(realConn.getStatisticData());
		} catch (RemoteException e) {
			// A RemoteException from connect becomes status -103, and a non-empty message is
			// appended to the description after a "|".
			response.setStatusCode(-103);
			String errorMsg = e.getMessage();
			if(!TextUtils.isEmpty(errorMsg)){
				response.setDesc(StringUtils.concatString(response.getDesc(), "|", errorMsg));
			}

		}catch(Exception e){
			// Any other exception yields -201 and leaves the description unchanged.
			response.setStatusCode(-201);
		}
		return  response;
	}

}
