package SolviVan;

import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class JavaLoggerAppender extends LogAppender {

    //Java logger instance
    private Logger log;
    private String prefix;
    private String sourceMethod;

    public JavaLoggerAppender(String connectionUrl, int level, String loggerName){

        super(loggerName);

        // The prefix is cut by length alone. A URL shorter than the prefix throws
        // StringIndexOutOfBoundsException.
        String logName = connectionUrl.substring("JAVASYNCLOG://".length());
        if(logName.length() == 0)
            logName = "Sample";
        //else match url as is!!!

        this.level = level;

        //Attach to an existing Java logger
        this.log = LogManager.getLogManager().getLogger(logName);

        //Or create a new java logger here
        if(this.log == null)
            this.log = Logger.getLogger(logName);
    }

    public void setPrefix(String prefix){

        this.prefix = prefix;
    }

    public void setSourceMethod(String methodName) {
        this.sourceMethod = methodName;
    }

    @Override
    protected void publish(int level, String message){

        // The source class is always reported as "Sample". The source method is whatever
        // setSourceMethod last stored, and it is null until that is called.
        log.logp(toLevel(level), "Sample", sourceMethod, message);
    }

    @Override
    protected boolean isLoggable() {
        return log != null;
    }

    @Override
    protected void appendPrefix(StringBuilder sb) {
        if(Checks.isEmpty(prefix)) return;

        sb.append(prefix);
    }

    private Level toLevel(int level) {
        switch (level) {
            case 0:
                return Level.WARNING;
            case 1:
                return Level.INFO;
            case 2:
                return Level.CONFIG;
            case 3:
                return Level.FINE;
            case 4:
                return Level.FINER;
            case 5:
                return Level.FINEST;
            default:
                return Level.OFF;
        }
    }
}
