package bone008.syniobots.launcher;

import bone008.syniobots.shared.util.GenericUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

class MainGameMetadata{
	
	public static class UnexpectedMetaException extends Exception{
		private static final long serialVersionUID = 1L;
		public UnexpectedMetaException(String msg) {
			super(msg);
		}
		
	}
	
	
	private final String version;
	private final List<String> classpathEntities;
	
	public MainGameMetadata(String metaContent) throws UnexpectedMetaException{
		String[] tokens = metaContent.split("\n");
		
		if(tokens.length < 2) throw new UnexpectedMetaException("not enough lines");
		
		version = tokens[0].trim();
		classpathEntities = Arrays.asList(tokens[1].trim().split(";"));
	}
	
	
	
	
	
	public String getVersion(){
		return version;
	}
	
	/**
	 * @return a list of all entities contained in the classpath; note that the list is fixed-size
	 */
	public List<String> getClasspathEntities(){
		return classpathEntities;
	}
	
	/**
	 * Returns the full classpath string; all entities are joined by a single separator char.
	 */
	public CharSequence getClasspathString(){
		return GenericUtil.join(classpathEntities, File.pathSeparator);
	}
	
	
	/**
	 * Returns the full classpath string, with the given entity inserted at the front.
	 */
	public CharSequence getClasspathString(String prefixedEntity){
		if (classpathEntities.isEmpty()) return prefixedEntity;
		return prefixedEntity + File.pathSeparator + getClasspathString();
	}
	
}
