/*
 * Exposes six boolean flags for implementations to report.
 */
package unnamed;

public interface FeatureFlags2
{
    boolean isFlagA();
    
    boolean isFlagB();
    
    boolean isFlagC();
    
    boolean isFlagD();
    
    boolean isFlagE();
    
    boolean isFlagF();
}
