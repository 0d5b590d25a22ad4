/*
 * Copies a mail sender by building a new Mailer and setting its server, port, timeout, addresses,
 * subject, bodies, credentials, SSL start mode, auth mechanism and importance from this one. Only
 * these properties carry over, since super.clone is not called.
 */
package SolviVan;

public class Mailer extends BaseMailer {

    @Override
    public Object clone() throws CloneNotSupportedException {
        Mailer eMailer = new Mailer();
        eMailer.setMailServer(this.getMailServer());
        eMailer.setMailPort(getMailPort());
        eMailer.setTimeout(this.getTimeout());
        eMailer.setFrom(this.getFrom());
        eMailer.setSendTo(this.getSendTo());
        eMailer.setCc(getCc());
        eMailer.setBcc(getBcc());
        eMailer.setSubject(getSubject());
        // Attachments pass through StringUtils.copyOf; every other value is handed over as its
        // getter returns it.
        eMailer.setAttachments(StringUtils.copyOf(getAttachments()));
        eMailer.setMessageText(getMessageText());
        eMailer.setMessageHtml(getMessageHtml());
        eMailer.setReplyTo(getReplyTo());
        eMailer.setUser(getUser());
        eMailer.setPassword(getPassword());
        eMailer.setSslStartMode(this.getSslStartMode());
        eMailer.setAuthMechanism(this.getAuthMechanism());
        eMailer.setImportance(getImportance());
        return eMailer;
    }
}
