/*
 * Lets a Clojure program change the behaviour of a JavaMail MimeMessage at run time by swapping
 * functions in and out of a persistent map, without creating a new message object. The map is null
 * after construction, is set by __initClojureFnMappings and can be extended by
 * __updateClojureFnMappings. Each override looks the map up again on every call, so a change
 * applies to the very next call. Overloads of one method share a single key, so one function must
 * serve every overload, told apart by argument count or by argument type. Checked exceptions from
 * either path reach the caller undeclared through sneakyThrow.
 */
package postal.message.proxy$javax.mail.internet;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeMessage;
import javax.mail.search.SearchTerm;

// Every method calls the Clojure fn mapped under its name, falling back to MimeMessage when none is mapped.
public class MimeMessage$ff19274a extends MimeMessage implements IProxy {
    /**
     * Maps method-name strings to IFn instances. It is null until __initClojureFnMappings runs,
     * and RT.get on a null map yields null, so every method uses MimeMessage's code until a map is
     * installed. It is volatile so that a map stored by one thread is seen by the next lookup on
     * another thread.
     */
    private volatile IPersistentMap fnMap;

    /**
     * Each constructor only forwards to the MimeMessage constructor with the same parameters. The
     * superclass constructor runs while fnMap is still null, so any overridable method it calls on
     * this object reaches MimeMessage's code, never a mapped function.
     */
    public MimeMessage$ff19274a(Folder folder, int msgnum){
        super(folder,msgnum);
    }

    public MimeMessage$ff19274a(MimeMessage source) throws MessagingException {
        super(source);
    }

    public MimeMessage$ff19274a(Session session){
        super(session);
    }

    public MimeMessage$ff19274a(Session session, InputStream is) throws MessagingException {
        super(session,is);
    }

    public MimeMessage$ff19274a(Folder folder, InternetHeaders headers, byte[] content, int msgnum) throws MessagingException {
        super(folder,headers,content,msgnum);
    }

    public MimeMessage$ff19274a(Folder folder, InputStream is, int msgnum) throws MessagingException {
        super(folder,is,msgnum);
    }

    /**
     * Replaces the whole mapping with m. Passing null sends every method back to its MimeMessage
     * behaviour.
     */
    public void __initClojureFnMappings(IPersistentMap m){
        fnMap = m;
    }

    /**
     * Conjoins m onto the current map, so entries in m add to or overwrite existing keys. For
     * example, a map holding getSubject and setSubject, updated with a map holding only a new
     * getSubject, keeps the old setSubject and takes the new getSubject. It calls cons on the
     * current value, so __initClojureFnMappings must have stored a non-null map first or this
     * throws NullPointerException.
     */
    public void __updateClojureFnMappings(IPersistentMap m){
        this.fnMap = (IPersistentMap)this.fnMap.cons(m);
    }

    /**
     * Returns the current persistent map itself. Dispatch can only change when a new map is stored
     * through the two methods above.
     */
    public IPersistentMap __getClojureFnMappings(){
        return this.fnMap;
    }

    /**
     * Like the other overrides, this looks up its own name and, when a function is found, calls it
     * with this as the only argument. The result is cast to Session, so a function that returns
     * another type throws ClassCastException at the cast. There is no try block because neither
     * path declares a checked exception.
     */
    public Session getSession(){
        Object fn = RT.get(this.fnMap,"getSession");
        return (Session) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getSession()
        );
    }

    /**
     * Void overrides call the function only for its side effects and discard its return value.
     * They then return without calling super, so a mapped function replaces the MimeMessage
     * behaviour entirely rather than adding to it.
     */
    public void setFileName(String filename){
        try {
        Object fn = RT.get(this.fnMap,"setFileName");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,filename);
            return;
        }
        super.setFileName(filename);
        return;
        }
        catch(Throwable t){
                   // Rethrows the original throwable, including the MessagingException that
                   // super.setFileName declares, even though this method's signature declares
                   // none. Callers that hold this type are not made to catch it but can still
                   // receive it.
                   throw sneakyThrow(t);
        }
    }

    public void setDescription(String description){
        try {
        Object fn = RT.get(this.fnMap,"setDescription");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,description);
            return;
        }
        super.setDescription(description);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * The Java boolean is passed as RT.T or RT.F, Clojure's true and false, so reply(true) calls
     * (fn this true). The two-argument reply uses the same key and calls (fn this a b), so one
     * function must accept both two and three arguments.
     */
    public Message reply(boolean replyToAll){
        try {
        Object fn = RT.get(this.fnMap,"reply");
        return (Message) (
                fn != null ?
                        ((IFn)(fn)).invoke(this, ((replyToAll)?(RT.T):(RT.F))) :
                        super.reply(replyToAll)
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * Superclass code that calls an overridable method on this object dispatches through these
     * overrides again. A function mapped here can therefore change what other, unmapped methods do
     * when they fall back to MimeMessage.
     */
    public void updateHeaders(){
        try {
        Object fn = RT.get(this.fnMap,"updateHeaders");
        if(fn != null) {
            ((IFn)(fn)).invoke(this);
            return;
        }
        super.updateHeaders();
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * The function's result is returned with no cast, so any object it returns, nil included,
     * becomes the clone.
     */
    public Object clone(){
        try {
        Object fn = RT.get(this.fnMap,"clone");
        return (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.clone()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * Int results go through Number.intValue, so the function may return a Long or any other
     * Number. A value outside int range wraps: 3000000000 becomes -1294967296. A non-numeric
     * result throws ClassCastException, and nil throws NullPointerException.
     */
    public int getMessageNumber(){
        Object fn = RT.get(this.fnMap,"getMessageNumber");
        return (
                fn != null ?
                        ((Number)((IFn)(fn)).invoke(this)).intValue() :
                        super.getMessageNumber()
        );
    }

    /**
     * Arguments reach the function in declaration order after this, so setHeader("X-A", "1") calls
     * (fn this "X-A" "1").
     */
    public void setHeader(String name,String value){
        try {
        Object fn = RT.get(this.fnMap,"setHeader");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,name,value);
            return;
        }
        super.setHeader(name,value);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public Flags getFlags(){
        try {
        Object fn = RT.get(this.fnMap,"getFlags");
        return (Flags) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getFlags()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public Enumeration getAllHeaderLines(){
        try {
        Object fn = RT.get(this.fnMap,"getAllHeaderLines");
        return (Enumeration) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getAllHeaderLines()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * This overload shares the writeTo key with writeTo(OutputStream). One function receives
     * either (this os) or (this os ignoreList) and must handle both arities.
     */
    public void writeTo(OutputStream os,String[] ignoreList){
        try {
        Object fn = RT.get(this.fnMap,"writeTo");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,os,ignoreList);
            return;
        }
        super.writeTo(os,ignoreList);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * setFlags and setFlag are looked up under separate keys, so a function mapped under setFlags
     * is not called directly by setFlag.
     */
    public void setFlags(Flags flags,boolean set){
        try {
        Object fn = RT.get(this.fnMap,"setFlags");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,flags,((set)?(RT.T):(RT.F)));
            return;
        }
        super.setFlags(flags,set);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public InputStream getContentStream(){
        try {
        Object fn = RT.get(this.fnMap,"getContentStream");
        return (InputStream) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getContentStream()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * This overload shares its key with getHeader(String). The function's result is cast to String
     * for this three-argument call and to String[] for the two-argument call, so it has to return
     * the matching type for each arity.
     */
    public String getHeader(String name,String delimiter){
        try {
        Object fn = RT.get(this.fnMap,"getHeader");
        return (String) (
                fn != null ?
                        ((IFn)(fn)).invoke(this,name,delimiter) :
                        super.getHeader(name,delimiter)
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * There is no try block: both paths here throw only unchecked exceptions. The boolean is boxed
     * to RT.T or RT.F as in reply.
     */
    public void setExpunged(boolean expunged){
        Object fn = RT.get(this.fnMap,"setExpunged");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,((expunged)?(RT.T):(RT.F)));
            return;
        }
        super.setExpunged(expunged);
        return;
    }

    public void setSender(Address address){
        try {
        Object fn = RT.get(this.fnMap,"setSender");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,address);
            return;
        }
        super.setSender(address);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public void setContent(Multipart multipart){
        try {
        Object fn = RT.get(this.fnMap,"setContent");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,multipart);
            return;
        }
        super.setContent(multipart);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public Date getSentDate(){
        try {
        Object fn = RT.get(this.fnMap,"getSentDate");
        return (Date) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getSentDate()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * setFrom has three overloads under one key. This one calls (fn this). The Address and String
     * overloads both call (fn this address), so the function cannot tell those two apart by
     * argument count and must test the argument's type.
     */
    public void setFrom(){
        try {
        Object fn = RT.get(this.fnMap,"setFrom");
        if(fn != null) {
            ((IFn)(fn)).invoke(this);
            return;
        }
        super.setFrom();
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public void setReplyTo(Address[] addresses){
        try {
        Object fn = RT.get(this.fnMap,"setReplyTo");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,addresses);
            return;
        }
        super.setReplyTo(addresses);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * Same key as the other setFrom overloads. Here the second argument is an Address.
     */
    public void setFrom(Address address){
        try {
        Object fn = RT.get(this.fnMap,"setFrom");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,address);
            return;
        }
        super.setFrom(address);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public Enumeration getNonMatchingHeaderLines(String[] names){
        try {
        Object fn = RT.get(this.fnMap,"getNonMatchingHeaderLines");
        return (Enumeration) (
                fn != null ?
                        ((IFn)(fn)).invoke(this,names) :
                        super.getNonMatchingHeaderLines(names)
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public void removeHeader(String name){
        try {
        Object fn = RT.get(this.fnMap,"removeHeader");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,name);
            return;
        }
        super.removeHeader(name);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * This overload and setRecipients(RecipientType, String) both call the function with three
     * arguments, so the function must tell an Address array from a String by type. The two
     * addRecipients overloads have the same constraint.
     */
    public void setRecipients(Message.RecipientType type,Address[] addresses){
        try {
        Object fn = RT.get(this.fnMap,"setRecipients");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,type,addresses);
            return;
        }
        super.setRecipients(type,addresses);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public String getDescription(){
        try {
        Object fn = RT.get(this.fnMap,"getDescription");
        return (String) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getDescription()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public String getFileName(){
        try {
        Object fn = RT.get(this.fnMap,"getFileName");
        return (String) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getFileName()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public Enumeration getAllHeaders(){
        try {
        Object fn = RT.get(this.fnMap,"getAllHeaders");
        return (Enumeration) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getAllHeaders()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public MimeMessage createMimeMessage(Session session){
        try {
        Object fn = RT.get(this.fnMap,"createMimeMessage");
        return (MimeMessage) (
                fn != null ?
                        ((IFn)(fn)).invoke(this,session) :
                        super.createMimeMessage(session)
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * Shares the setSubject key with setSubject(String, String), which passes one more argument:
     * (fn this subject) here, (fn this subject charset) there.
     */
    public void setSubject(String subject){
        try {
        Object fn = RT.get(this.fnMap,"setSubject");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,subject);
            return;
        }
        super.setSubject(subject);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * Single-stream form of the shared writeTo key; the function receives (this os).
     */
    public void writeTo(OutputStream os){
        try {
        Object fn = RT.get(this.fnMap,"writeTo");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,os);
            return;
        }
        super.writeTo(os);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public String getContentID(){
        try {
        Object fn = RT.get(this.fnMap,"getContentID");
        return (String) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getContentID()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public String getContentType(){
        try {
        Object fn = RT.get(this.fnMap,"getContentType");
        return (String) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getContentType()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public void addHeaderLine(String line){
        try {
        Object fn = RT.get(this.fnMap,"addHeaderLine");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,line);
            return;
        }
        super.addHeaderLine(line);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * Shares setContent with setContent(Multipart). The function gets three arguments here and two
     * there.
     */
    public void setContent(Object content,String type){
        try {
        Object fn = RT.get(this.fnMap,"setContent");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,content,type);
            return;
        }
        super.setContent(content,type);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * addRecipient, addRecipients and setRecipient each have their own key. Mapping one of them
     * leaves the others on MimeMessage's code unless that code calls the mapped method on this
     * object.
     */
    public void addRecipient(Message.RecipientType type,Address address){
        try {
        Object fn = RT.get(this.fnMap,"addRecipient");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,type,address);
            return;
        }
        super.addRecipient(type,address);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public Address[] getFrom(){
        try {
        Object fn = RT.get(this.fnMap,"getFrom");
        return (Address[]) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getFrom()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public Address[] getReplyTo(){
        try {
        Object fn = RT.get(this.fnMap,"getReplyTo");
        return (Address[]) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getReplyTo()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * Boolean results are cast to Boolean and unboxed, so the function must return an actual
     * Boolean. nil throws NullPointerException, and a non-Boolean value such as a string throws
     * ClassCastException even though Clojure would treat it as true.
     */
    public boolean isMimeType(String mimeType){
        try {
        Object fn = RT.get(this.fnMap,"isMimeType");
        return (
                fn != null ?
                        ((Boolean)((IFn)(fn)).invoke(this,mimeType)).booleanValue() :
                        super.isMimeType(mimeType)
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public Enumeration getMatchingHeaderLines(String[] names){
        try {
        Object fn = RT.get(this.fnMap,"getMatchingHeaderLines");
        return (Enumeration) (
                fn != null ?
                        ((IFn)(fn)).invoke(this,names) :
                        super.getMatchingHeaderLines(names)
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * Three-argument form of the setDescription key, alongside the two-argument form earlier.
     */
    public void setDescription(String description,String charset){
        try {
        Object fn = RT.get(this.fnMap,"setDescription");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,description,charset);
            return;
        }
        super.setDescription(description,charset);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public void setDataHandler(DataHandler handler){
        try {
        Object fn = RT.get(this.fnMap,"setDataHandler");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,handler);
            return;
        }
        super.setDataHandler(handler);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public Enumeration getNonMatchingHeaders(String[] names){
        try {
        Object fn = RT.get(this.fnMap,"getNonMatchingHeaders");
        return (Enumeration) (
                fn != null ?
                        ((IFn)(fn)).invoke(this,names) :
                        super.getNonMatchingHeaders(names)
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public String[] getContentLanguage(){
        try {
        Object fn = RT.get(this.fnMap,"getContentLanguage");
        return (String[]) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getContentLanguage()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * setText has three overloads under one key, called with two, three and four arguments, so a
     * function that covers all of them must accept each arity.
     */
    public void setText(String text,String charset){
        try {
        Object fn = RT.get(this.fnMap,"setText");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,text,charset);
            return;
        }
        super.setText(text,charset);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public void setFlag(Flags.Flag flag,boolean set){
        try {
        Object fn = RT.get(this.fnMap,"setFlag");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,flag,((set)?(RT.T):(RT.F)));
            return;
        }
        super.setFlag(flag,set);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public Address getSender(){
        try {
        Object fn = RT.get(this.fnMap,"getSender");
        return (Address) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getSender()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * Same three-argument call as the Address[] overload. Here the third argument is a String, so
     * the function must check its type.
     */
    public void setRecipients(Message.RecipientType type,String addresses){
        try {
        Object fn = RT.get(this.fnMap,"setRecipients");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,type,addresses);
            return;
        }
        super.setRecipients(type,addresses);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public void addRecipients(Message.RecipientType type,Address[] addresses){
        try {
        Object fn = RT.get(this.fnMap,"addRecipients");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,type,addresses);
            return;
        }
        super.addRecipients(type,addresses);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public Address[] getRecipients(Message.RecipientType type){
        try {
        Object fn = RT.get(this.fnMap,"getRecipients");
        return (Address[]) (
                fn != null ?
                        ((IFn)(fn)).invoke(this,type) :
                        super.getRecipients(type)
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public Date getReceivedDate(){
        try {
        Object fn = RT.get(this.fnMap,"getReceivedDate");
        return (Date) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getReceivedDate()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * The map is read on every call, so a mapped function that calls getHeader on the object it
     * receives dispatches back into itself rather than into MimeMessage.
     */
    public String[] getHeader(String name){
        try {
        Object fn = RT.get(this.fnMap,"getHeader");
        return (String[]) (
                fn != null ?
                        ((IFn)(fn)).invoke(this,name) :
                        super.getHeader(name)
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public void setText(String text){
        try {
        Object fn = RT.get(this.fnMap,"setText");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,text);
            return;
        }
        super.setText(text);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public String getContentMD5(){
        try {
        Object fn = RT.get(this.fnMap,"getContentMD5");
        return (String) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getContentMD5()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * Returns the function's result with no cast, so any object, nil included, becomes the
     * content.
     */
    public Object getContent(){
        try {
        Object fn = RT.get(this.fnMap,"getContent");
        return (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getContent()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * Same Number-to-int conversion as getMessageNumber: a Long of 42 becomes 42, and nil throws
     * NullPointerException.
     */
    public int getLineCount(){
        try {
        Object fn = RT.get(this.fnMap,"getLineCount");
        return (
                fn != null ?
                        ((Number)((IFn)(fn)).invoke(this)).intValue() :
                        super.getLineCount()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public void setContentMD5(String md5){
        try {
        Object fn = RT.get(this.fnMap,"setContentMD5");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,md5);
            return;
        }
        super.setContentMD5(md5);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * Same int conversion as getLineCount. A function that returns a Double such as 10.9 yields
     * 10, because intValue truncates.
     */
    public int getSize(){
        try {
        Object fn = RT.get(this.fnMap,"getSize");
        return (
                fn != null ?
                        ((Number)((IFn)(fn)).invoke(this)).intValue() :
                        super.getSize()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public Enumeration getMatchingHeaders(String[] names){
        try {
        Object fn = RT.get(this.fnMap,"getMatchingHeaders");
        return (Enumeration) (
                fn != null ?
                        ((IFn)(fn)).invoke(this,names) :
                        super.getMatchingHeaders(names)
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * There is no try block. With nothing mapped, the inherited toString is used; a mapped
     * function's result must be a String or nil.
     */
    public String toString(){
        Object fn = RT.get(this.fnMap,"toString");
        return (String) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.toString()
        );
    }

    public InternetHeaders createInternetHeaders(InputStream is){
        try {
        Object fn = RT.get(this.fnMap,"createInternetHeaders");
        return (InternetHeaders) (
                fn != null ?
                        ((IFn)(fn)).invoke(this,is) :
                        super.createInternetHeaders(is)
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public Address[] getAllRecipients(){
        try {
        Object fn = RT.get(this.fnMap,"getAllRecipients");
        return (Address[]) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getAllRecipients()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public void setRecipient(Message.RecipientType type,Address address){
        try {
        Object fn = RT.get(this.fnMap,"setRecipient");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,type,address);
            return;
        }
        super.setRecipient(type,address);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * msgnum is autoboxed to Integer before it reaches the function. There is no try block because
     * neither path declares a checked exception.
     */
    public void setMessageNumber(int msgnum){
        Object fn = RT.get(this.fnMap,"setMessageNumber");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,msgnum);
            return;
        }
        super.setMessageNumber(msgnum);
        return;
    }

    public void setContentLanguage(String[] languages){
        try {
        Object fn = RT.get(this.fnMap,"setContentLanguage");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,languages);
            return;
        }
        super.setContentLanguage(languages);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * The Flags.Flag argument is passed to the function unchanged. The result must be a Boolean,
     * as in isMimeType.
     */
    public boolean isSet(Flags.Flag flag){
        try {
        Object fn = RT.get(this.fnMap,"isSet");
        return (
                fn != null ?
                        ((Boolean)((IFn)(fn)).invoke(this,flag)).booleanValue() :
                        super.isSet(flag)
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * String form of addRecipients. It calls the function with three arguments, exactly like the
     * Address[] form.
     */
    public void addRecipients(Message.RecipientType type,String addresses){
        try {
        Object fn = RT.get(this.fnMap,"addRecipients");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,type,addresses);
            return;
        }
        super.addRecipients(type,addresses);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * equals and hashCode are dispatched independently under their own keys. The equals result is
     * cast to Boolean and unboxed, so nil throws NullPointerException.
     */
    public boolean equals(Object other){
        Object fn = RT.get(this.fnMap,"equals");
        return (
                fn != null ?
                        ((Boolean)((IFn)(fn)).invoke(this,other)).booleanValue() :
                        super.equals(other)
        );
    }

    /**
     * The SearchTerm is passed to the function unchanged. With nothing mapped, MimeMessage's match
     * decides, and that code may call other overridden getters on this object.
     */
    public boolean match(SearchTerm term){
        try {
        Object fn = RT.get(this.fnMap,"match");
        return (
                fn != null ?
                        ((Boolean)((IFn)(fn)).invoke(this,term)).booleanValue() :
                        super.match(term)
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * String form of setFrom. It calls (fn this address), the same shape as the Address form, so
     * the function must check the argument's type.
     */
    public void setFrom(String address){
        try {
        Object fn = RT.get(this.fnMap,"setFrom");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,address);
            return;
        }
        super.setFrom(address);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public InputStream getInputStream(){
        try {
        Object fn = RT.get(this.fnMap,"getInputStream");
        return (InputStream) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getInputStream()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * A mapped function replaces the whole superclass saveChanges, including any header updates
     * that MimeMessage's version would make through other overridable methods.
     */
    public void saveChanges(){
        try {
        Object fn = RT.get(this.fnMap,"saveChanges");
        if(fn != null) {
            ((IFn)(fn)).invoke(this);
            return;
        }
        super.saveChanges();
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * Three-argument call under the shared reply key. Both booleans are boxed, so reply(false,
     * true) calls (fn this false true).
     */
    public Message reply(boolean replyToAll,boolean setAnswered){
        try {
        Object fn = RT.get(this.fnMap,"reply");
        return (Message) (
                fn != null ?
                        ((IFn)(fn)).invoke(this, ((replyToAll)?(RT.T):(RT.F)), ((setAnswered)?(RT.T):(RT.F))) :
                        super.reply(replyToAll,setAnswered)
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public void setSentDate(Date date){
        try {
        Object fn = RT.get(this.fnMap,"setSentDate");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,date);
            return;
        }
        super.setSentDate(date);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public void setSubject(String subject,String charset){
        try {
        Object fn = RT.get(this.fnMap,"setSubject");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,subject,charset);
            return;
        }
        super.setSubject(subject,charset);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * With nothing mapped, the superclass updateMessageID runs. A function here replaces that step
     * for every caller that invokes it on this object, including MimeMessage's own code.
     */
    public void updateMessageID(){
        try {
        Object fn = RT.get(this.fnMap,"updateMessageID");
        if(fn != null) {
            ((IFn)(fn)).invoke(this);
            return;
        }
        super.updateMessageID();
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * Same pattern without a try block; the result is cast to Folder, and nil is returned as null.
     */
    public Folder getFolder(){
        Object fn = RT.get(this.fnMap,"getFolder");
        return (Folder) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getFolder()
        );
    }

    /**
     * addFrom has its own key, separate from setFrom. The address array is passed to the function
     * unchanged.
     */
    public void addFrom(Address[] addresses){
        try {
        Object fn = RT.get(this.fnMap,"addFrom");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,addresses);
            return;
        }
        super.addFrom(addresses);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public String getSubject(){
        try {
        Object fn = RT.get(this.fnMap,"getSubject");
        return (String) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getSubject()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * There is no try block. The Boolean cast and unboxing work as in equals, so the function must
     * return true or false, not nil.
     */
    public boolean isExpunged(){
        Object fn = RT.get(this.fnMap,"isExpunged");
        return (
                fn != null ?
                        ((Boolean)((IFn)(fn)).invoke(this)).booleanValue() :
                        super.isExpunged()
        );
    }

    public InputStream getRawInputStream(){
        try {
        Object fn = RT.get(this.fnMap,"getRawInputStream");
        return (InputStream) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getRawInputStream()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public String getMessageID(){
        try {
        Object fn = RT.get(this.fnMap,"getMessageID");
        return (String) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getMessageID()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * Four-argument call under the setText key: (fn this text charset subtype).
     */
    public void setText(String text,String charset,String subtype){
        try {
        Object fn = RT.get(this.fnMap,"setText");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,text,charset,subtype);
            return;
        }
        super.setText(text,charset,subtype);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public void setDisposition(String disposition){
        try {
        Object fn = RT.get(this.fnMap,"setDisposition");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,disposition);
            return;
        }
        super.setDisposition(disposition);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * addHeader and setHeader use separate keys, so mapping setHeader leaves addHeader on
     * MimeMessage's code.
     */
    public void addHeader(String name,String value){
        try {
        Object fn = RT.get(this.fnMap,"addHeader");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,name,value);
            return;
        }
        super.addHeader(name,value);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public String getDisposition(){
        try {
        Object fn = RT.get(this.fnMap,"getDisposition");
        return (String) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getDisposition()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public void setContentID(String cid){
        try {
        Object fn = RT.get(this.fnMap,"setContentID");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,cid);
            return;
        }
        super.setContentID(cid);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    public DataHandler getDataHandler(){
        try {
        Object fn = RT.get(this.fnMap,"getDataHandler");
        return (DataHandler) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getDataHandler()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * The result is converted through Number.intValue as in getMessageNumber, so a Long hash
     * outside int range wraps.
     */
    public int hashCode(){
        Object fn = RT.get(this.fnMap,"hashCode");
        return (
                fn != null ?
                        ((Number)((IFn)(fn)).invoke(this)).intValue() :
                        super.hashCode()
        );
    }

    /**
     * A mapped parse function only sees calls made after a map has been installed; during
     * construction fnMap is null and MimeMessage's code runs.
     */
    public void parse(InputStream is){
        try {
        Object fn = RT.get(this.fnMap,"parse");
        if(fn != null) {
            ((IFn)(fn)).invoke(this,is);
            return;
        }
        super.parse(is);
        return;
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    /**
     * The result is cast to String; nil passes through as null.
     */
    public String getEncoding(){
        try {
        Object fn = RT.get(this.fnMap,"getEncoding");
        return (String) (
                fn != null ?
                        ((IFn)(fn)).invoke(this) :
                        super.getEncoding()
        );
        }
        catch(Throwable t){
                   throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable unchanged, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // At each call site T is inferred as RuntimeException and the cast is erased, so the
        // original throwable, checked or not, is thrown with its type and stack trace unchanged.
        // The declared RuntimeException return value is never produced. It lets callers write
        // throw sneakyThrow(t), so the compiler treats the catch block as ending the method.
        throw (T) t;
    }
}
