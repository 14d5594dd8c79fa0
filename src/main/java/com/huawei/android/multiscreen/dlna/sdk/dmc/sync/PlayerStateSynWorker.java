/*
 * Keeps a DLNA controller's view of one renderer's transport state in step, and sends push, play,
 * pause and stop commands through the DlnaUniswitch native bridge for a fixed device id. The
 * public commands and the periodic runSync share one ReentrantLock, and each waits at most 4900 ms
 * for it before giving up. runSync polls the transport info and forwards only changes among
 * PLAYING, STOPPED and PAUSED_PLAYBACK to the manager. After three failed polls in a row it
 * reports a single failure, and it reports again only after a poll has succeeded. lastSetplaytime
 * is stamped by a successful push or play, and a STOPPED report within five seconds of it is
 * ignored.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.sync;

import android.os.SystemClock;

import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;
import com.huawei.android.multiscreen.dlna.sdk.common.ESyncFailedType;
import com.huawei.android.multiscreen.dlna.sdk.common.ETransportState;
import com.huawei.android.multiscreen.dlna.sdk.common.MediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.SyncFaildMessage;
import com.huawei.android.multiscreen.dlna.sdk.common.TransportStateInfo;
import com.huawei.android.multiscreen.dlna.sdk.jni.DLNATransportInfo;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaUniswitch;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;
import com.huawei.android.multiscreen.dlna.sdk.util.Util;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class PlayerStateSynWorker implements IPlayerStateWorker {
	/**
	 * Set once a failure has been reported, so notifyFailed sends one message per run of failures;
	 * the next successful poll clears it.
	 */
	protected boolean isLastFailed = false;
	private static final String TAG = "PlayerStateSynWorker";
	private static final String TRANSPORT_PLAYSPEED = "1";
	private static final int DLNA_PARA_TYPE_STRING = 0;
	private static final int DLNA_SEEK_MODE_REL_TIME = 2;
	private static final long TIME_OUT_LOCK = 4900;
	/**
	 * Window in milliseconds after the last successful push or play during which a reported
	 * STOPPED is dropped.
	 */
	private static final int OFFSET_TIME = 5 * 1000;
	private TransportStateInfo lastPlayStateValue;
	protected ISyncWorkerManager manager;
	private ReentrantLock lock = new ReentrantLock();
	/**
	 * Consecutive polls that returned no transport info; reset to zero by any successful poll.
	 */
	private int errorTimes = 0;
	private int deviceId = -1;
	/**
	 * Wall-clock milliseconds of the last successful URI set or play; it starts at 0, so a STOPPED
	 * seen before any play is never inside the window.
	 */
	private long lastSetplaytime;

	public PlayerStateSynWorker(ISyncWorkerManager manager, int deviceId) {
		this.manager = manager;
		this.deviceId = deviceId;
	}

	@Override
	public void runSync(int instanceId) {
		boolean isLock = false;
		try {

			// If the lock is not gained in time, this poll is skipped silently and is not counted
			// as an error.
			isLock = lock.tryLock(TIME_OUT_LOCK, TimeUnit.MILLISECONDS);
			if (!isLock) {
				return;
			}
			DebugLog.d(TAG, "runSync->begin,getTransportInfo");
			TransportStateInfo playerState = getTransportStateInfo(instanceId);
			DebugLog.d(TAG, "runSync,getPlayerState:" + playerState);
			if (playerState != null) {
				errorTimes = 0;
				isLastFailed = false;
				syncPlayStateCheck(playerState);
			} else {
				errorTimes++;
				DebugLog.e(TAG, "获取播放状态出错");
				// For example, three null polls in a row report on the third; later failures are
				// held back by isLastFailed.
				if (errorTimes >= 3) {
					notifyFailed();
				}
			}
		} catch (InterruptedException e) {
			DebugLog.e(TAG, "PlayerStateSynWorke.runSync hanppened InterruptedException");
		} catch (Exception e) {
			DebugLog.e(TAG, "PlayerStateSynWorke.runSync hanppened Exception");
		} finally {
			// Unlock only when tryLock succeeded, since unlocking a ReentrantLock that is not held
			// throws IllegalMonitorStateException.
			if (isLock) {
				lock.unlock();
			}
		}

	}

	@Override
	public boolean push(int instanceId, MediaInfo mediaInfo, String position) {
		boolean isLock = false;
		boolean result = false;
		try {
			isLock = lock.tryLock(TIME_OUT_LOCK, TimeUnit.MILLISECONDS);
			if (isLock) {
				// The renderer is stopped before the new URI is set, and the status of this stop
				// is not checked.
				DlnaUniswitch.getInstance().dlnaApiDMCSendStop(deviceId, instanceId);
				if (mediaInfo.getMediaInfoType() == EMediaInfoType.AUDIO) {
					// Audio waits one second after the stop before the new URI is sent.
					SystemClock.sleep(1000);
				}
				// For local files the private call returns a string, and that non-empty string is
				// recorded as the current media in place of the given URL; null or empty makes
				// push return false.
				if (mediaInfo.isLocalFile()) {
					String localUrlResult = DlnaUniswitch.getInstance().dlnaApiDmcSetPrivateAVTransportURI(deviceId,
							instanceId, mediaInfo.getUrl());
					if (localUrlResult != null && localUrlResult.length() > 0) {
						this.manager.setCurrentMedia(localUrlResult);
						this.lastSetplaytime = System.currentTimeMillis();
					} else {
						result = false;
						return result;
					}

				} else {
					// For remote media a status of 0 means success, and the URL itself is recorded
					// as the current media.
					int setTranUri = DlnaUniswitch.getInstance().dlnaApiDMCSendSetTransportUri(deviceId, instanceId,
							mediaInfo.getUrl(), mediaInfo.getMetaData());
					if (setTranUri == 0) {
						String currentMedia = mediaInfo.getUrl();
						manager.setCurrentMedia(currentMedia);
						this.lastSetplaytime = System.currentTimeMillis();
					} else {
						result = false;
						return result;
					}
				}
				int sendPlay = DlnaUniswitch.getInstance().dlnaApiDMCSendPlay(deviceId, instanceId, TRANSPORT_PLAYSPEED);
				if (sendPlay == 0) {
					// A seek is tried only when the position converts to a nonzero number of
					// seconds and the media is neither an image nor a folder.
					if (0 != Util.timeStr2TimeSecond(position) && mediaInfo.getMediaInfoType() != EMediaInfoType.IMAGE
							&& mediaInfo.getMediaInfoType() != EMediaInfoType.FOLDER) {

						// Polls up to six times, 500 ms apart, waiting for PLAYING before a
						// relative-time seek; the seek status decides the result. If PLAYING never
						// appears, push still returns true without seeking.
						for (int i = 0; i < 6; i++) {
							TransportStateInfo temp = this.getTransportStateInfo(instanceId);
							if (temp != null && temp.getTransportState() == ETransportState.PLAYING) {

								int pos = DlnaUniswitch.getInstance().dlnaApiDmcSeek(deviceId, instanceId,
										DLNA_SEEK_MODE_REL_TIME, DLNA_PARA_TYPE_STRING, position);
								if (pos != 0) {
									result = false;
									return result;
								} else {
									// Returning here skips the closing log and the second
									// timestamp below, though finally still unlocks.
									return true;
								}
							} else {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									// An interrupted wait is logged and the loop goes on, so that
									// attempt still counts toward the six.
									DebugLog.e(TAG, "push() happened InterruptedException");
								}
							}
						}
						result = true;
					} else {
						result = true;
					}
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		} catch (InterruptedException e) {
			// Only the wait in tryLock can throw this here.
			result = false;
		} finally {
			if (isLock) {
				lock.unlock();
			}
		}

		if (result) {
			DebugLog.d(TAG, "play:" + mediaInfo.getUrl() + "," + position + "result: true");
			// Restamped after any waiting, so the stop-ignore window counts from the end of push.
			this.lastSetplaytime = System.currentTimeMillis();
		}

		return result;
	}

	@Override
	public boolean play(int instanceId) {
		boolean isLock = false;
		boolean result = false;
		try {
			isLock = lock.tryLock(TIME_OUT_LOCK, TimeUnit.MILLISECONDS);

			if (isLock) {
				// Sends play at normal speed; a status of 0 counts as success.
				int sendPlay = DlnaUniswitch.getInstance().dlnaApiDMCSendPlay(deviceId, instanceId, TRANSPORT_PLAYSPEED);
				if (sendPlay == 0) {
					result = true;
				} else {
					result = false;
				}
			} else {
				return false;
			}
			// Logs the current media recorded by the last successful push.
			DebugLog.d(TAG, "play:" + this.manager.getCurrentMedia());
			if (result) {
				this.lastSetplaytime = System.currentTimeMillis();
			}
		} catch (InterruptedException e) {
			DebugLog.e(TAG, "play() has InterruptedException");
		} catch (Exception e) {
			DebugLog.e(TAG, "play() has Exception");
		} finally {
			if (isLock) {
				lock.unlock();
			}
		}
		DebugLog.d(TAG, "play:" + result);

		return result;
	}

	@Override
	public boolean stop(int instanceId) {
		boolean result = false;
		boolean isLock = false;
		try {
			isLock = lock.tryLock(TIME_OUT_LOCK, TimeUnit.MILLISECONDS);

			if (isLock) {
				// A status of 0 from the native stop counts as success.
				int sendStop = DlnaUniswitch.getInstance().dlnaApiDMCSendStop(deviceId, instanceId);
				if (sendStop == 0) {
					result = true;
				} else {
					result = false;
				}
			} else {
				return false;
			}

		} catch (InterruptedException e) {
			DebugLog.e(TAG, "stop() has InterruptedException");

		} catch (Exception e) {
			DebugLog.e(TAG, "stop() has Exception");
		} finally {
			if (isLock) {
				lock.unlock();
			}
		}

		DebugLog.d(TAG, "sendStop:" + result);
		return result;
	}

	@Override
	public boolean pause(int instanceId) {
		boolean result = false;
		boolean isLock = false;
		try {
			isLock = lock.tryLock(TIME_OUT_LOCK, TimeUnit.MILLISECONDS);
			if (isLock) {
				// A status of 0 from the native pause counts as success.
				int pause = DlnaUniswitch.getInstance().dlnaApiDmcPause(deviceId, instanceId);
				if (pause == 0) {
					result = true;
				} else {
					result = false;
				}
			} else {
				return false;
			}

		} catch (InterruptedException e) {
			DebugLog.e(TAG, "pause() has InterruptedException");

		} catch (Exception e) {
			DebugLog.e(TAG, "pause() has Exception");
		} finally {
			if (isLock) {
				lock.unlock();
			}
		}

		DebugLog.d(TAG, "pause:" + result);
		return result;
	}

	@Override
	public TransportStateInfo getPlayerState(int instanceId) {
		// Queries the renderer directly, without taking the shared lock.
		return this.getTransportStateInfo(instanceId);
	}

	/**
	 * Returns null when the native call gives nothing or a nonzero status, which runSync counts as
	 * a failed poll; otherwise it maps the native state one to one, and any unknown value becomes
	 * INVALID.
	 */
	private TransportStateInfo getTransportStateInfo(int instanceId) {
		TransportStateInfo transportInfo = null;
		DLNATransportInfo mDlnaTransportInfo = DlnaUniswitch.getInstance()
				.dlnaApiDmcGetTransportInfo(deviceId, instanceId);

		if (mDlnaTransportInfo != null && mDlnaTransportInfo.getReturnValue() == 0) {
			transportInfo = new TransportStateInfo();

			switch (mDlnaTransportInfo.getTranState()) {
			case STOPPED:
				transportInfo.setTransportState(ETransportState.STOPPED);
				break;
			case PLAYING:
				transportInfo.setTransportState(ETransportState.PLAYING);
				break;
			case PAUSED_PLAYBACK:
				transportInfo.setTransportState(ETransportState.PAUSED_PLAYBACK);
				break;
			case PAUSED_RECODING:
				transportInfo.setTransportState(ETransportState.PAUSED_RECODING);
				break;
			case NO_MEDIA_PRESENT:
				transportInfo.setTransportState(ETransportState.NO_MEDIA_PRESENT);
				break;
			default:
				transportInfo.setTransportState(ETransportState.INVALID);
				break;
			}
		}
		return transportInfo;
	}

	private void syncPlayStateCheck(TransportStateInfo playerState) {

		// PAUSED_RECODING, NO_MEDIA_PRESENT and INVALID are dropped here without touching
		// lastPlayStateValue.
		if (playerState.getTransportState().equals(ETransportState.PLAYING)
				|| playerState.getTransportState().equals(ETransportState.STOPPED)
				|| playerState.getTransportState().equals(ETransportState.PAUSED_PLAYBACK)) {
			if (playerState.getTransportState().equals(ETransportState.STOPPED)) {
				// ignore a stop reported shortly after playback was started
				long interval = System.currentTimeMillis() - this.lastSetplaytime;
				DebugLog.d(TAG, "stop between play time:" + interval);
				// For example, a stop seen 3000 ms after play is dropped, while one seen at 6000
				// ms is forwarded.
				if (interval < OFFSET_TIME) {
					return;
				}
			}
			this.nofityChanged(playerState);
		}

	}

	private void notifyFailed() {
		if (isLastFailed) {
			return;
		}
		isLastFailed = true;
		SyncFaildMessage faildMessage = new SyncFaildMessage();
		// The message carries the last state passed on, which is null if none was ever reported.
		faildMessage.setLastValue(this.lastPlayStateValue);
		faildMessage.setMessage("call JNI->getPlayStateInfo faild");
		manager.performFaild(ESyncFailedType.System, faildMessage);

	}

	/**
	 * The first state is always reported; after that a state equal to the last one only replaces
	 * the stored object, with no notification.
	 */
	private void nofityChanged(TransportStateInfo playerState) {
		ETransportState tempState = playerState.getTransportState();
		if (this.lastPlayStateValue == null) {
			this.notifyChanged(playerState);
		} else {
			ETransportState lastState = this.lastPlayStateValue.getTransportState();
			if (lastState != null && lastState.equals(tempState)) {
				this.lastPlayStateValue = playerState;
				return;
			}
			this.notifyChanged(playerState);
		}

	}

	private void notifyChanged(TransportStateInfo playerState) {
		// Stored before the manager is called, so getLastValue already returns the new state
		// during the callback.
		this.lastPlayStateValue = playerState;
		manager.performTransportStateChanged(playerState);
	}

	@Override
	public Object getLastValue() {
		return this.lastPlayStateValue;
	}

}
