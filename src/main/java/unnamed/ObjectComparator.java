package unnamed;

// a simple call back interface
public interface ObjectComparator {
    /**
     * Compares a newly supplied object against one already held.
     */
    public int compare(Object newObj, Object oldObj);
}
