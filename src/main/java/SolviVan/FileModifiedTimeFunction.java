/*
 * Script function that takes a file URI, converts it to a local path and returns that file's
 * last-modified time as a DateTime value.
 */
package SolviVan;

import java.io.File;

/**
 * 返回文档的最后修改日期。
 */
public class FileModifiedTimeFunction extends AbstractFunction {
	public FileModifiedTimeFunction() {
		super("FILEMODIFIEDTIME", 93, 1, 1);

	}

	@Override
	public Object evaluate(FunctionContext c, Object args[]) throws Exception {
		checkArgCount(args);
		String uri = ValueConverter.asString(args[0], (String) null);
		if (PlatformUtil.isNullOrEmpty(uri)) {
			throw ScriptErrors.create("Function", "The URI is invalid '{0}'.", new Object[] { "" });
		}
		
		final String filePath = PlatformUtil.uriToPath(uri);
		File f = null;
		try {
			f = new File(filePath);
		} catch (Exception e) {
			throw ScriptErrors.create("Function", "The URI is invalid '{0}'.", new Object[]{filePath});
		}
		// Paths that do not exist, or that name a directory rather than a file, get the same
		// invalid-URI error as an empty URI.
		if (f == null || !PlatformUtil.exists(f) || !f.isFile()) {
			throw ScriptErrors.create("Function", "The URI is invalid '{0}'.", new Object[]{filePath});
		}
		
		// File.lastModified gives milliseconds since the epoch, which fromMillis turns into the
		// returned value.
		return DateTime.fromMillis(f.lastModified(), false).getValue();
	}
}
