/*
 * Holds the user's profile fields and persists them as one binary record under "MY_PROFILE":
 * create loads it, save rewrites it, and readState and writeState define the byte layout. Gender
 * and accepts-messages choices are kept as indexes into the two option arrays and clamped every
 * time they are set, including on load. Category ids are kept as a comma-separated string and
 * turned into display names through NewsArticle.getCategoryName.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Profile persisted under the record name "MY_PROFILE"; photo, preloaded-image flag, e-mail and
 * photo path are kept in memory only and are not written by writeState.
 */
public final class UserProfile extends BinaryRecord { 
    private String aboutMe = "n/a";
    private String interests = "n/a";
    private String age = "";
    private String memberSince = "";
    private int genderIndex = 0;
    private int acceptsMessagesIndex = 0;
    private String imageMimeType = "";
    private String imageUrl = "";
    private String secondMimeType = "";
    private String secondUrl = "";
    /**
     * Not persisted; readState replaces it with the current account alias.
     */
    private String alias;
    private String photoPath = "";
    private byte[] photoData ;
    private Image photo;
    private boolean preloadedImage=false;
    private String email="";
    /**
     * Comma-separated category ids; this default comes back whenever a null or empty value is set.
     */
    private String categoryIds= "0,1,2,3,4,5,6";

    /**
     * Indexed by genderIndex; since the index is what gets stored, reordering this array changes
     * the meaning of saved profiles.
     */
    public static final String [] GENDER_OPTIONS = { "Undisclosed","Female","Male" };
    /**
     * Indexed by acceptsMessagesIndex, where 0 is "Yes".
     */
    public static final String [] YES_NO_OPTIONS = { "Yes","No" };

    public UserProfile() {
        super();
        alias = "";
    }

    public static UserProfile create() {
        UserProfile profile = new UserProfile();
        // If no record exists yet the profile keeps its defaults: "n/a" about-me and interests,
        // empty strings and all seven category ids.
        RecordStoreHelper.getInstance().readRecord("MY_PROFILE", profile);

        return profile;
    }

    public final void setCategoryIds(String _categoryIds){
        if(_categoryIds!=null && _categoryIds.length()>0 ){
            categoryIds=_categoryIds;
        }
        else{
            categoryIds="0,1,2,3,4,5,6";
        }

    }
    public final String getCategoryIds(){
    	return categoryIds;    	
    }    
    public final String getCategoryNames(){
        return formatCategoryNames(categoryIds);
    }    
    
    /**
     * Splits the ids on commas and joins the looked-up names with ", ". For "2,5" the first pass
     * cuts "2" before the comma at position 1 and moves index to 2; the second pass finds no
     * comma, takes "5" and ends the loop. Empty segments, as in "1,,3", are skipped. A non-numeric
     * id throws inside the try, and the names gathered so far are returned. Null or empty input
     * gives "".
     */
    public static String formatCategoryNames(String categoryIds){
    	String categoryNames="";
    	
    	String _id_str;
    	int _id;
    	int index=0;
    	int list_size=0;
    	boolean more_item=true;
    	String _cate_names=null;
    	
        final StringBuffer out = new StringBuffer();
        out.append("Category_id:").append(categoryIds);
        if(categoryIds!=null && categoryIds.length()>0 ){
        	try{
            	index=0;
            	for(more_item=true ; more_item ; ){
            		_cate_names = null;
            		list_size=categoryIds.indexOf(',', index);
            		if(list_size==-1){
            			_id_str=categoryIds.substring(index);
            			more_item = false;
            		}else{
            			_id_str=categoryIds.substring(index, list_size);
            		}
                    final StringBuffer out1 = new StringBuffer();
                    out1.append("_id_str:").append(_id_str);
            		
                    if(_id_str!=null && _id_str.length()>0 ){
                        _id=Integer.parseInt(_id_str);
                        if(categoryNames.length()>0){
                        	categoryNames=categoryNames+", ";
                        }
                        categoryNames=categoryNames+NewsArticle.getCategoryName(_id);
                    }
                    // Steps past the comma; on the last pass list_size is -1, but more_item has
                    // already ended the loop.
                    index=list_size+1;
            	}
        	}catch(Exception ex){
        		
        	}
        }
    	return categoryNames;
    }
    
    
    public final void setAlias(String _alias) {
        alias = _alias;
    }

    public final String getAlias() {
        return alias;
    }
    public final String getAboutMe() {
        return aboutMe;
    }

    public final void setAboutMe(String _aboutMe) {
        aboutMe = _aboutMe;
    }

    public final String getInterests() {
        return interests;
    }

    public final void setInterests(String _interests) {
        interests = _interests;
    }

    public final String getAge() {
        return age;
    }

    public final void setAge(String _age) {
        age = _age;
    }

    public final String getMemberSince() {
        return memberSince;
    }

    public final void setMemberSince(String _memberSince) {
        memberSince = _memberSince;
    }

    public final String getImageMimeType() {
        return imageMimeType;
    }

    public final void setImageMimeType(String _imageMimeType) {
        imageMimeType = _imageMimeType;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String _imageUrl) {
        imageUrl = _imageUrl;
    }

    public final String getSecondMimeType() {
        return secondMimeType;
    }

    public final void setSecondMimeType(String _secondMimeType) {
        secondMimeType = _secondMimeType;
    }

    public final String getSecondUrl() {
        return secondUrl;
    }

    public final void setSecondUrl(String _secondUrl) {
        secondUrl = _secondUrl;
    }

    public final String getGenderName() {
        // Falls back to the first option for an index outside the array.
        if(genderIndex >= 0 && genderIndex < GENDER_OPTIONS.length) {
            return GENDER_OPTIONS[genderIndex];
        }
        return GENDER_OPTIONS[0];
    }

    /**
     * Clamps to the option range, so -1 becomes 0 and 7 becomes 2.
     */
    public final void setGenderIndex(int index) {
        genderIndex = index;
        if(genderIndex < 0) {
            genderIndex = 0;
        } else if(genderIndex >= GENDER_OPTIONS.length) {
            genderIndex = GENDER_OPTIONS.length-1;
        }
    }

    public final String getPhotoPath() {
        return photoPath;
    }

    public final void setPhotoPath(String _photoPath) {
        photoPath = _photoPath;
    }

    public final byte[] getPhotoData() {
        return photoData;
    }

    public final void setPhotoData(byte[] data) {
        photoData = data;
    }

    public final Image getPhoto() {
        return photo;
    }

    public final void setPhoto(Image photo) {
        this.photo = photo;
    }

    /**
     * Removes the old store first and resets the count with setCount(-1), then writes, so the
     * earlier record does not remain beside the new one.
     */
    public final void save() {
        RecordStoreHelper storeHelper = RecordStoreHelper.getInstance();

        RecordStoreHelper.deleteStore("MY_PROFILE");
        setCount(-1);
        storeHelper.writeRecord("MY_PROFILE", this);
    }

    /**
     * Field order must match writeState exactly. The alias is not stored; it is taken from
     * the current account alias instead.
     */
    public final void readState(final DataInput input) throws IOException {
        aboutMe = input.readUTF();
        interests = input.readUTF();
        age = input.readUTF();
        memberSince = input.readUTF();
        imageMimeType = input.readUTF();
        imageUrl = input.readUTF();
        secondMimeType = input.readUTF();
        secondUrl = input.readUTF();

        // Bytes go through the setters so a stored value outside the option ranges is clamped on
        // load; readByte is signed, so a stored 255 reads as -1 and becomes 0.
        setGenderIndex(input.readByte());
        setAcceptsMessagesIndex(input.readByte());
        // An empty stored string brings back the default list of seven ids.
        setCategoryIds(input.readUTF());
        alias = UserAccount.getInstance().getAlias();
    }

    /**
     * Writes the layout readState expects: eight strings, two index bytes, then the category ids.
     * Each of these strings must be non-null, since writeUTF throws NullPointerException on null.
     * The setters keep the indexes within 0..2 and 0..1, so one byte holds each.
     */
    public final void writeState(final DataOutput output) throws IOException {
        output.writeUTF(aboutMe);
        output.writeUTF(interests);
        output.writeUTF(age);
        output.writeUTF(memberSince);
        output.writeUTF(imageMimeType);
        output.writeUTF(imageUrl);
        output.writeUTF(secondMimeType);
        output.writeUTF(secondUrl);

        output.writeByte(genderIndex);
        output.writeByte(acceptsMessagesIndex);
        
        output.writeUTF(categoryIds);
    }

	public final int getGenderIndex() {
		return genderIndex;
	}

    public final boolean isPreloadedImage() {
        return preloadedImage;
    }

    public final void setPreloadedImage(boolean preloadedImage) {
        this.preloadedImage = preloadedImage;
    }

    public final String getEmail() {
        return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

	public final int getAcceptsMessagesIndex() {
		return acceptsMessagesIndex;
	}

	/**
	 * Clamps the same way as setGenderIndex, to 0 or 1.
	 */
	public final void setAcceptsMessagesIndex(int acceptsMessagesIndex) {
		this.acceptsMessagesIndex = acceptsMessagesIndex;
        if(this.acceptsMessagesIndex < 0) {
            this.acceptsMessagesIndex = 0;
        } else if(this.acceptsMessagesIndex >= YES_NO_OPTIONS.length) {
        	this.acceptsMessagesIndex = YES_NO_OPTIONS.length-1;
        }
	}
	
	/**
	 * Indexes the array without a check because the field is only ever changed through the
	 * clamping setter, so it is always 0 or 1.
	 */
	public final String getAcceptsMessagesText() {
		return YES_NO_OPTIONS[acceptsMessagesIndex];
	}
}
