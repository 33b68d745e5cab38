/*
 * Singleton wrapper over android.util.Log that writes under one tag and prefixes each message with
 * the calling thread, file and line. A message is written only when the log flag is on and its
 * level is at least the static logLevel. The flag is read once from GammPayFactory when the class
 * loads. logLevel defaults to INFO, so v and d write nothing unless it is lowered.
 */
package com.quadania.websdk.payment.util;

public class Logger {
	private static final String tag = "webpay";
	private static boolean logFlag = false;
	public static int logLevel = android.util.Log.INFO;
	private static Logger logger = new Logger();

	public static Logger getLogger() {
		return logger;
	}

	static {
		// Read only once, so setting the factory flag after Logger is first used has no effect.
		logFlag = GammPayFactory.getInstance().isLog();
	}

	private Logger() {

	}

	/**
	 * Walks the current stack and returns the first frame that is not native, not in Thread and
	 * not in Logger, formatted as [ thread: File.java:line ]; null when no frame qualifies.
	 */
	public String getFunctionName() {

		String result = null;
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();
		if (sts == null) {
			return null;
		}
		for (StackTraceElement st : sts) {
			if (st.isNativeMethod()) {
				continue;
			}
			if (st.getClassName().equals(Thread.class.getName())) {
				continue;
			}
			if (st.getClassName().equals(this.getClass().getName())) {
				continue;
			}
			return "[ " + Thread.currentThread().getName() + ": " + st.getFileName() + ":" + st.getLineNumber() + " ]";
		}
		return result;
	}

	public void i(Object msg) {
		if (!logFlag)
			return;
		if (logLevel > android.util.Log.INFO)
			return;
		String name = getFunctionName();
		if (name != null) {
			android.util.Log.i(tag, name + " - " + msg);
		} else {
			// Reached only when no caller frame was found; a null msg throws here, while the
			// prefixed path prints null.
			android.util.Log.i(tag, msg.toString());
		}
	}

	public void v(Object msg) {
		if (!logFlag)
			return;
		if (logLevel > android.util.Log.VERBOSE)
			return;
		String name = getFunctionName();
		if (name != null) {
			android.util.Log.v(tag, name + " - " + msg);
		} else {
			android.util.Log.v(tag, msg.toString());
		}

	}

	public void w(Object msg) {
		if (!logFlag)
			return;
		if (logLevel > android.util.Log.WARN)
			return;
		String name = getFunctionName();
		if (name != null) {
			android.util.Log.w(tag, name + " - " + msg);
		} else {
			android.util.Log.w(tag, msg.toString());
		}

	}

	public void e(Object msg) {
		if (!logFlag)
			return;
		if (logLevel > android.util.Log.ERROR)
			return;
		String name = getFunctionName();
		if (name != null) {
			android.util.Log.e(tag, name + " - " + msg);
		} else {
			android.util.Log.e(tag, msg.toString());
		}

	}

	/**
	 * Logs the stack trace under the text error, without the caller prefix.
	 */
	public void e(Exception ex) {
		if (!logFlag)
			return;
		if (logLevel > android.util.Log.ERROR)
			return;
		android.util.Log.e(tag, "error", ex);
	}

	public void d(Object msg) {
		if (!logFlag)
			return;
		if (logLevel > android.util.Log.DEBUG)
			return;
		String name = getFunctionName();
		if (name != null) {
			android.util.Log.d(tag, name + " - " + msg);
		} else {
			android.util.Log.d(tag, msg.toString());
		}
	}

}
