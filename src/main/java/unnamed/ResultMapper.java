package unnamed;

import androidx.core.view.WindowInsetsCompat;

public interface ResultMapper {
    /**
     * Takes one WindowInsetsCompat response and returns the value used in its place.
     */
    WindowInsetsCompat map(WindowInsetsCompat response);
}
