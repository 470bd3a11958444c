package jp.co.peldarel.dknetlib.core.data;

/**
 * Progress type.
 */
public enum ProgressType {
    /**
     * ProgressStatus's field starts as Unknown, but its constructor always overwrites it.
     */
    Unknown,//unknown type
    Ready,//ready
    Running,//running
    Done,//done
}
